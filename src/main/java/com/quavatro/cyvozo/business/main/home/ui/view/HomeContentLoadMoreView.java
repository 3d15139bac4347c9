/*
 * Footer for home content lists that switches between a loading container and a finish container.
 * Each show method makes the whole view visible, shows one of the two containers and, for finish
 * states, sets the tip text, its size, the icon and the empty view; hideAll hides everything and
 * is also the state right after inflation. isFinishShown lets callers check whether a finish state
 * is on screen.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * 加载更多视图
 */
public class HomeContentLoadMoreView extends FrameLayout {

    private ViewGroup loadMoreContainer;
    private ViewGroup finishContainer;
    private TextView finishText;
    private ImageView iconView;
    private View emptyView;

    private String message;

    public HomeContentLoadMoreView(Context context, String message) {
        super(context);
        this.message = message;
        initViews();
        // LinearLayout params with full width and wrap-content height are set here, whatever
        // parent the view is later added to.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_content_loadmore, this);
        loadMoreContainer = view.findViewById(R.id.loadmore);
        finishContainer = view.findViewById(R.id.loadmore_finish);
        finishText = findViewById(R.id.tv_finish_tip);
        iconView = findViewById(com.galleza.ssvoice.R.id.iv_icon);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(GONE);

        hideAll();
    }

    public void setFinishTextColor(int color) {
        finishText.setTextColor(color);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadMoreContainer.setVisibility(VISIBLE);
        finishContainer.setVisibility(GONE);
    }

    /**
     * No-more-data and custom finish messages use an 11 dip tip without icon or empty view; the
     * no-result variants use 13 dip with the icon.
     */
    public void showNoMoreData() {
        setVisibility(VISIBLE);
        finishContainer.setVisibility(VISIBLE);
        loadMoreContainer.setVisibility(GONE);
        finishText.setText(ResourceUtils.getString(R.string.recycle_bottom_no_data_tip));
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        iconView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    public void showFinishMessage(String string) {
        setVisibility(VISIBLE);
        finishContainer.setVisibility(VISIBLE);
        loadMoreContainer.setVisibility(GONE);
        finishText.setText(string);
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        iconView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    public void showNoResult() {
        setVisibility(VISIBLE);
        finishContainer.setVisibility(VISIBLE);
        loadMoreContainer.setVisibility(GONE);
        finishText.setText(R.string.home_result_no_data);
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        iconView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Same as showNoResult but also shows the empty view.
     */
    public void showNoResultWithEmpty() {
        setVisibility(VISIBLE);
        finishContainer.setVisibility(VISIBLE);
        loadMoreContainer.setVisibility(GONE);
        finishText.setText(R.string.home_result_no_data);
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        iconView.setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Sets no text size, so the tip keeps the size from whichever finish method ran before, or the
     * layout's size if none did.
     */
    public void showEmptyMessage(String message) {
        setVisibility(VISIBLE);
        finishContainer.setVisibility(VISIBLE);
        loadMoreContainer.setVisibility(GONE);
        finishText.setText(message);
        iconView.setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    public void hideAll() {
        setVisibility(GONE);
        loadMoreContainer.setVisibility(GONE);
        finishContainer.setVisibility(GONE);
    }

    /**
     * True only when both this view and the finish container are visible; false while loading and
     * after hideAll.
     */
    public boolean isFinishShown() {
        return getVisibility() == VISIBLE && finishContainer.getVisibility() == VISIBLE;
    }
}
