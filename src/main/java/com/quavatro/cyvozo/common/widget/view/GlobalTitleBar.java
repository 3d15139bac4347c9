/*
 * Provides a white title bar: getLayoutId names the new_title_bar layout, and initViews looks up
 * its children by id and registers this view as the click listener for the buttons, the subtitle
 * and the back container. onClick first drops fast repeat taps, then routes each click by view id
 * to a listener that callers set through the setOn methods, and a click with no listener set does
 * nothing. The text setters ignore null or empty strings, and setStyle turns on preset button
 * combinations. Getters expose the inner views for changes that no setter covers.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    private static final String TAG = GlobalTitleBar.class.getSimpleName();
    private TextView titleView;
    private ImageView rbtnView;
    private TextView subTitleView;
    private TextView titleBelowView;
    private ImageView backButton;
    private FrameLayout subLayout;
    private RelativeLayout titleBar;
    private FrameLayout backContainer;
    private ImageView subButton;
    private TextView cancelButton;
    private ImageView quitButton;
    private View newTitleBarView;
    /**
     * All listener fields start null and remain null until the matching setter runs, so onClick
     * checks each one before calling it.
     */
    private BackClickListener backListener;
    private CancelClickListener cancelListener;
    private QuitClickListener quitListener;
    private SubClickListener subListener;
    private RightButtonClickListener rbtnListener;
    private SubTitleClickListener subTitleListener;

    public void setOnClick(BackClickListener listener) {
        this.backListener = listener;
    }

    public void setOnCancelClick(CancelClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnQuitClick(QuitClickListener listener) {
        this.quitListener = listener;
    }

    public void setOnSubClick(SubClickListener listener) {
        this.subListener = listener;
    }

    public void setOnRbtnClick(RightButtonClickListener listener) {
        this.rbtnListener = listener;
    }

    public void setOnSubTitleClick(SubTitleClickListener listener) {
        this.subTitleListener = listener;
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // None of the lookups is null-checked and each is cast, so the layout must contain every
        // id with a matching view type, or initViews throws.
        this.titleBar = ((RelativeLayout) findViewById(R.id.titlebar));
        this.titleBar.setBackgroundColor(Color.WHITE);
        this.backButton = ((ImageView) findViewById(com.galleza.ssvoice.R.id.back));
        this.backButton.setOnClickListener(this);

        this.cancelButton = ((TextView) findViewById(R.id.cancel));
        this.cancelButton.setOnClickListener(this);

        this.quitButton = ((ImageView) findViewById(R.id.quit));
        this.quitButton.setOnClickListener(this);

        // The title, below-title text and sub layout get no click listener, so taps on them are
        // never routed.
        this.titleView = ((TextView) findViewById(androidx.core.R.id.title));

        this.subButton = ((ImageView) findViewById(R.id.sub_btn));
        this.subButton.setOnClickListener(this);

        this.rbtnView = ((ImageView) findViewById(R.id.rbtn));
        this.rbtnView.setOnClickListener(this);

        this.subTitleView = ((TextView) findViewById(R.id.sub_title));
        this.subTitleView.setOnClickListener(this);

        this.titleBelowView = ((TextView) findViewById(R.id.tv_below_title));

        // The container's click is forwarded to the back button in onClick, so a tap anywhere in
        // the container counts as a back tap.
        this.backContainer = ((FrameLayout) findViewById(R.id.back_container));
        this.backContainer.setOnClickListener(this);

        this.subLayout = ((FrameLayout) findViewById(R.id.sub_layout));

        // This view is only used by setVisibleTitleBarView.
        this.newTitleBarView = findViewById(R.id.new_title_bar_view);
    }

    /**
     * Only View.VISIBLE shows the view. Any other value, including View.INVISIBLE, becomes
     * GONE, so the view takes no space.
     */
    public void setVisibleTitleBarView(int visibility) {
        if (visibility == View.VISIBLE) {
            this.newTitleBarView.setVisibility(visibility);
        } else {
            this.newTitleBarView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String txt) {
        // Null or empty text leaves the current title as it was instead of clearing it.
        if (!(TextUtils.isEmpty(txt))) {
            this.titleView.setText(txt);
        }
    }

    public void setSubTitleAppearance(Context cxt, int style) {
        // Applies a style resource to the subtitle through the overload of setTextAppearance that
        // takes a Context.
        this.subTitleView.setTextAppearance(cxt, style);
    }

    public void setSubTitle(String txt) {
        // Non-empty text also makes the subtitle visible, while empty text changes neither its
        // text nor its visibility.
        if (!(TextUtils.isEmpty(txt))) {
            this.subTitleView.setVisibility(View.VISIBLE);
            this.subTitleView.setText(txt);
        }
    }

    /**
     * Each call adds another child filling the sub layout and keeps the
     * earlier ones.
     */
    public void setSubView(View view) {
        // Fills the sub layout completely because of the MATCH_PARENT params.
        this.subLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void hideBackButton() {
        // INVISIBLE keeps the button's space, so the layout around it does not shift; setStyle(5)
        // uses GONE instead.
        this.backButton.setVisibility(View.INVISIBLE);
    }

    public void setRbtnBg(int resId) {
        // Sets the background, not the image source, so the drawable is stretched to the view's
        // bounds.
        this.rbtnView.setBackgroundResource(resId);
    }

    public void hideRightButton() {
        // INVISIBLE keeps the right button's space, as hideBackButton does for the back button.
        this.rbtnView.setVisibility(View.INVISIBLE);
    }

    public ImageView getRbtn() {
        return this.rbtnView;
    }

    public TextView getTitle() {
        return this.titleView;
    }

    public TextView getRightSubTitle() {
        return this.subTitleView;
    }

    public RelativeLayout getContain() {
        return this.titleBar;
    }

    public TextView getTitleBelow() {
        return this.titleBelowView;
    }

    public void setDistanceText(String txt) {
        // Follows the same rule as setSubTitle: only non-empty text is shown, and it also makes
        // the below-title view visible.
        if (!(TextUtils.isEmpty(txt))) {
            this.titleBelowView.setVisibility(View.VISIBLE);
            this.titleBelowView.setText(txt);
        }
    }

    public void setStyle(int style) {
        // Each style only shows views, and style 5 also removes the back button; nothing hides a
        // view that an earlier style showed. Calling setStyle(3) and then setStyle(1), for
        // example, leaves the sub button visible and switches the right button to the add
        // background. Values other than 1–5 do nothing.
        switch (style) {
            case 1:
                this.rbtnView.setVisibility(View.VISIBLE);
                this.rbtnView.setBackgroundResource(R.drawable.add_new);
                return;
            case 2:
                this.subTitleView.setVisibility(View.VISIBLE);
                return;
            case 3:
                this.subButton.setVisibility(View.VISIBLE);
                this.rbtnView.setVisibility(View.VISIBLE);
                this.rbtnView.setBackgroundResource(R.drawable.share_new);
                this.subButton.setBackgroundResource(R.drawable.gift_new_contributor_help_img);
                return;
            case 4:
                // Style 4 shows the right button without setting a background, so it keeps
                // whatever background it had.
                this.quitButton.setVisibility(View.VISIBLE);
                this.rbtnView.setVisibility(View.VISIBLE);
                return;
            case 5:
                this.cancelButton.setVisibility(View.VISIBLE);
                this.backButton.setVisibility(View.GONE);
                this.subTitleView.setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public void onClick(View v) {
        // Checked before dispatch, so a tap that isFastClick rejects reaches no listener.
        if (ClickUtils.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back_container:
                // performClick calls onClick again with the back button as the view, so container
                // taps reach backListener through the back case.
                this.backButton.performClick();
                break;
            case com.galleza.ssvoice.R.id.back:
                if (this.backListener != null)
                    this.backListener.onBack();
                break;
            case R.id.rbtn:
                if (this.rbtnListener != null) this.rbtnListener.click();
                break;
            case R.id.cancel:
                if (this.cancelListener != null) this.cancelListener.onCancel();
                break;
            case R.id.quit:
                if (this.quitListener != null) this.quitListener.onQuit();
                break;
            case R.id.sub_btn:
                if (this.subListener != null) this.subListener.click();
                break;
            case R.id.sub_title:
                if (this.subTitleListener != null) this.subTitleListener.click();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_title_bar;
    }

    /**
     * Each interface has one method and serves one control; the right-button, sub-button and
     * subtitle interfaces all name their method click.
     */
    public static abstract interface QuitClickListener {
        public abstract void onQuit();
    }

    public static abstract interface CancelClickListener {
        public abstract void onCancel();
    }

    public static abstract interface BackClickListener {
        public abstract void onBack();
    }

    public static abstract interface SubClickListener {
        public abstract void click();
    }

    public static abstract interface RightButtonClickListener {
        public abstract void click();
    }

    public static abstract interface SubTitleClickListener {
        public abstract void click();
    }
}
