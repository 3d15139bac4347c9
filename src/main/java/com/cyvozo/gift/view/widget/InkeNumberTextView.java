/*
 * Shows a user's number, with optional "pretty number" badge styling. initViews inflates the
 * layout into this view, binds the icon, the two text views and the copy button, and hides the
 * copy button. setUid sets the text, and setPreetyNumberData restyles the id text as a rounded
 * badge using colors and an icon from the model. dispatchTouchEvent turns a down event on the copy
 * button's area into a direct click on it. Long-click listeners go to the two text views instead
 * of this layout.
 */
package com.cyvozo.gift.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.util.ColorUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.PrettyNumberModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

public class InkeNumberTextView extends RelativeLayout {
    private SimpleDraweeView prettyIcon;
    private TextView prettyIdText;
    private TextView inkeNumberText;
    private TextView copyButton;
    private PrettyNumberModel prettyNumberModel;

    public InkeNumberTextView(Context context) {
        super(context);
        initViews();
    }

    public InkeNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InkeNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the lookups below find them.
        mInflater.inflate(R.layout.view_inke_number, this, true);
        prettyIcon = (SimpleDraweeView) this.findViewById(R.id.pretty_icon);
        prettyIdText = (TextView) this.findViewById(R.id.pretty_id);
        inkeNumberText = (TextView) this.findViewById(R.id.inke_number);
        copyButton = (TextView) this.findViewById(R.id.tv_copy);
        copyButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(copyButton, View.GONE);
    }

    /**
     * 设置UID
     *
     * @param content          inke号码或者uid
     * @param preNumberTxColor 靓号文字色
     */
    public void setUid(String content, @ColorInt int preNumberTxColor) {
        prettyIdText.setText(content);
        // 0 means keep the current colors, so a fully transparent color, which is also 0, cannot
        // be applied here.
        if (preNumberTxColor != 0) {
            prettyIdText.setTextColor(preNumberTxColor);
            inkeNumberText.setTextColor(preNumberTxColor);
        }
    }

    public void setPreetyNumberData(PrettyNumberModel data) {
        this.prettyNumberModel = data;
        // A null model or id 0 leaves all styling as it was; the model is still stored above.
        if (data != null && data.id != 0) {
            prettyIcon.setVisibility(View.VISIBLE);
            prettyIdText.setBackgroundResource(R.drawable.inke_number_round_bg);
            prettyIdText.setPadding(dpToPx(this.getContext(), 12f), dpToPx(this.getContext(), 1f), dpToPx(this.getContext(), 4f), 0);
            // The cast works only while prettyIdText sits directly inside a RelativeLayout, whose
            // children carry RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams textParams = (LayoutParams) prettyIdText.getLayoutParams();
            textParams.setMargins(dpToPx(this.getContext(), 53f), 0, 0, 0);
            textParams.height = dpToPx(this.getContext(), 14f);
            prettyIdText.setLayoutParams(textParams);
            prettyIdText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.inke_color_12));
            prettyIdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            //上下扩出的高度去掉
            prettyIdText.setIncludeFontPadding(false);
            prettyIdText.getPaint().setFakeBoldText(true);
            // Strings are validated first because Color.parseColor throws IllegalArgumentException
            // on formats it does not recognise.
            if (!StringUtils.isEmpty(data.background_color) && ColorUtils.isColorValid(data.background_color)) {//判断颜色值是否正确
                // The cast holds only if the background set above is a GradientDrawable; setColor
                // then changes its fill.
                GradientDrawable myGrad = (GradientDrawable) prettyIdText.getBackground();
                myGrad.setColor(Color.parseColor(data.background_color));
            }
            if (!StringUtils.isEmpty(data.font_color) && ColorUtils.isColorValid(data.font_color)) {//判断颜色值是否正确
                // Applied after the default badge color, so a valid font_color overrides it.
                prettyIdText.setTextColor(Color.parseColor(data.font_color));
            }
            if (!StringUtils.isEmpty(data.hang_pic)) {
                ImageLoader.loadImage(data.hang_pic, prettyIcon, 0, 18, 18);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 14 dp gives 38.5 + 0.5 = 39.0, so 39 px, where
     * a plain cast would give 38.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is unmasked, so only a first-finger down matches; a down outside the copy
        // button falls through to the default case and is dispatched normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //检测是否点击的是复制按钮,是的话"呼叫"复制按钮就不再向下传递
                if (isPointInView(ev, copyButton)) {
                    copyButton.callOnClick();
                    // Returning true consumes the down event, so no child receives it.
                    return true;
                }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * 判断触摸点是否落在 view 的屏幕区域内
     */
    protected boolean isPointInView(MotionEvent ev, View v) {
        // Builds the view's rectangle from its window position plus its current size and tests the
        // event's raw coordinates against it; a view with zero width or height gives an empty
        // rectangle, which contains no point.
        int[] location = new int[2];
        v.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();

        RectF rect = new RectF(left, top, right, bottom);

        if (rect.contains(ev.getRawX(), ev.getRawY())) {
            return true;
        }
        return false;
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        prettyIdText.setOnLongClickListener(l);
        inkeNumberText.setOnLongClickListener(l);
    }

    /**
     * This is the listener that dispatchTouchEvent fires through callOnClick when a down lands
     * inside the button.
     */
    public void setOnCopyClickListener(OnClickListener listener) {
        copyButton.setOnClickListener(listener);
    }
}
