/*
 * Shows a single-column list of recent items from HomeRecentPresenter. A title bar closes the
 * hosting activity, and the list ends with a load-more footer followed by a fixed bottom spacer.
 * Requests carry a type: 0 on each resume, 1 on refresh after scrolling to the top, and 2 for
 * load-more when the scroll listener finds the end near. The presenter answers through showItems,
 * which either replaces the adapter's data or appends to it, or through showErrorState. The
 * loadingMore flag links the listener to these callbacks so that only one load-more is outstanding
 * at a time.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeRecentPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeReloadable;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomePageView;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeListAdapter;
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.ArrayList;

public class HomeRecentView extends BaseTabView implements HomeReloadable, HomePageView {
    private GlobalTitleBar titleBar;
    private FlingSpeedRecycleView recyclerView;
    private HomeListAdapter adapter;
    private HomeRecentPresenter presenter;
    private SafeGridLayoutManager layoutManager;
    private HomeContentLoadMoreView loadMoreView;
    /**
     * Set when a load-more request is sent and cleared in appendItems or showErrorState. While it is true, no
     * further load-more is triggered.
     */
    private boolean loadingMore = false;
    private boolean isFirst = true;

    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public boolean shouldLoadMore() {
            // A load-more already in flight blocks another.
            if (HomeRecentView.this.loadingMore) {
                return false;
            }
            if (HomeRecentView.this.adapter.getDataCount() <= 0) {
                return false;
            }
            // Loading more needs the last visible position to be within the last two data items,
            // while the finish footer is not shown. With 20 items, position 18 or higher triggers,
            // since 18 >= 20 - 2. Position 0 never triggers.
            if (!HomeRecentView.this.loadMoreView.isFinishShown()) {
                return HomeRecentView.this.scrollListener.lastVisiblePosition > 0 && HomeRecentView.this.scrollListener.lastVisiblePosition >= HomeRecentView.this.adapter.getDataCount() - 2;
            }
            return false;
        }

        @Override
        public void onLoadMore() {
            HomeRecentView.this.loadMore();
        }

        @Override
        public void onLoadMoreReset() {
        }

        @Override
        public boolean isLoadMoreBlocked() {
            return false;
        }

        @Override
        public void onLoadMoreDone() {
        }
    };

    @Override
    public void showLoadingState() {
    }

    public HomeRecentView(Context context) {
        super(context);
    }

    public HomeRecentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        setContentView(R.layout.layout_home_recent);
        initPresenter();
        buildViews();
    }

    private void buildViews() {
        registerTabView(this);
        this.titleBar = findViewById(R.id.titlebar);
        // A click on the title bar finishes the hosting activity.
        this.titleBar.setOnClick(() -> closeActivity());
        this.titleBar.setTitle(ResourceUtils.getString(R.string.home_tab_1));
        this.recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        this.recyclerView.setFlingSpeedY(0.7d);
        this.recyclerView.setHasFixedSize(true);
        // One span per row. The lookup asks the adapter for each item's span size and returns 1
        // until the adapter exists.
        this.layoutManager = new SafeGridLayoutManager(getContext(), 1);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
            public int getSpanSize(int position) {
                return HomeRecentView.this.getSpanSize(position);
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The view's context must be an Activity. closeActivity further requires it to be an
        // CyvoZoBaseActivity.
        this.adapter = new HomeListAdapter((Activity) getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.loadMoreView = new HomeContentLoadMoreView(getContext(), "home");
        // The load-more footer goes in first and the spacer of inke_home_bottom_height second, so
        // the spacer always ends the list.
        this.adapter.addFooterView(this.loadMoreView);
        View bottomSpace = new View(getContext());
        bottomSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.inke_home_bottom_height)));
        this.adapter.addFooterView(bottomSpace);
        // The listener is attached last because shouldLoadMore dereferences both adapter and
        // loadMoreView.
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    private void closeActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void initPresenter() {
        this.presenter = new HomeRecentPresenter(this);
    }

    private int getSpanSize(int position) {
        if (this.adapter == null) {
            return 1;
        }
        return this.adapter.getSpanSize(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for a type 0 load, which arrives as a full replace through showItems.
        requestData(0);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        scrollToTopAndRefresh();
    }

    private void scrollToTopAndRefresh() {
        if (this.recyclerView != null) {
            // The list jumps to the top before the type 1 request, so the replaced data is shown
            // from its start.
            this.recyclerView.scrollToPosition(0);
            requestData(1);
        }
    }

    private void requestData(int requestType) {
        AppLogger.log("onRefreshData-----" + requestType);
        this.presenter.requestPageData(requestType);
    }

    private void loadMore() {
        // The flag is set before the request so that scroll events during the load cannot start a
        // second one.
        this.loadingMore = true;
        this.presenter.requestPageData(2);
    }

    public void hideLoading() {
        HomeFeedLoading.hide();
    }

    public void showLoading() {
        HomeFeedLoading.show();
    }

    public void showNoResultFooter() {
        this.loadMoreView.showNoResultWithEmpty();
    }

    @Override
    public void showItems(ArrayList<RecycleViewItem> items, boolean isLoadMore) {
        if (isLoadMore) {
            appendItems(items);
        } else {
            applyItems(items);
        }
    }

    @Override
    public void showErrorState() {
        // Clearing the flag lets the next scroll retry load-more. The footer switches to its
        // no-result state.
        this.loadingMore = false;
        hideLoading();
        showLoadingState();
        showNoResultFooter();
    }

    private void applyItems(ArrayList<RecycleViewItem> items) {
        hideLoading();
        // A null or empty page clears the adapter and shows the no-result footer in place of the
        // finish message.
        if (CollectionUtils.isEmpty(items)) {
            this.loadMoreView.hideAll();
            this.adapter.clear();
            showNoResultFooter();
        } else {
            this.adapter.clear();
            setEmptyIfNull(items);
            this.adapter.addData(items);
            // After a full replace the footer shows the no-more-data message from
            // recycle_bottom_no_data_tip.
            showNoDataFooter();
            this.adapter.notifyDataSetChanged();
        }
        // Each replace, empty or not, returns the list to the top.
        this.recyclerView.scrollToPosition(0);
    }

    private void setEmptyIfNull(ArrayList<RecycleViewItem> items) {
        if (items == null) {
            this.adapter.setData((ArrayList<RecycleViewItem>) new ArrayList());
        }
    }

    private void appendItems(ArrayList<RecycleViewItem> items) {
        // Every appended page, even an empty one, clears the flag and shows the finish message.
        this.loadingMore = false;
        if (!CollectionUtils.isEmpty(items)) {
            this.adapter.addData(items);
        }
        showNoDataFooter();
    }

    private void showNoDataFooter() {
        this.loadMoreView.showFinishMessage(ResourceUtils.getString(R.string.recycle_bottom_no_data_tip));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showLoadingState();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log("HomeRecentView  onresume--->isFirst=" + this.isFirst);
        // Only starts after the first one refresh: they scroll to the top and request type 1.
        if (!this.isFirst) {
            onRefresh();
        }
        this.isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isFirst = true;
        // The presenter is released once and set to null, so a repeated onDestroy skips the
        // release.
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }
    }

    @Override
    public void reload() {
        if (this.recyclerView != null) {
            // A reload only smooth-scrolls to the top and does not request any data.
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    public FlingSpeedRecycleView getRecyclerView() {
        return this.recyclerView;
    }
}
