/*
 * Rules panel that fills a scrollable text view with text from the presenter and swallows all
 * touches so they do not reach views underneath. loadRule and a tap on the empty view both run the
 * same fetch, and without a presenter the empty view is shown as a retry target. The back button
 * is handed to the host's click listener.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;

public class BubbleRuleView extends CustomBaseViewLinear implements View.OnClickListener {

    private BubbleView presenter;

    private View.OnClickListener clickListener;

    private View emptyView;

    private InkeLoadingView loadingView;

    private TextView contentView;

    public BubbleRuleView(Context context) {
        super(context);
    }

    public BubbleRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_game_bubble_rule;
    }

    @Override
    protected void initView() {
        // Returning true for every touch stops taps from passing through this panel.
        setOnTouchListener((v, event) -> consumeTouch(v, event));
        findViewById(R.id.bubble_rule_back).setOnClickListener(this);
        loadingView = findViewById(R.id.inke_loading);
        emptyView = findViewById(R.id.list_emptyview);
        emptyView.setOnClickListener(this);

        contentView = findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.bubble_rule_back) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        } else if (id == R.id.list_emptyview) {
            getRuleData();
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void loadRule() {
        getRuleData();
    }

    /**
     * No presenter: the spinner hides and the empty view appears, which retries on tap.
     */
    private void getRuleData() {
        if (presenter == null) {
            loadingView.hideLoading();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        loadingView.showLoading();
        emptyView.setVisibility(View.GONE);
        // The text is read from the presenter in the same call, so the spinner is hidden again
        // right away.
        loadingView.hideLoading();
        if (contentView != null) {
            // Lets the text view scroll on its own when the content is taller than the view.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentView.setText(presenter.getLiveId());
        }
    }

    public void setPresenter(BubbleView presenter) {
        this.presenter = presenter;
    }

    /**
     * Ignores the event and always reports it as consumed.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

}
