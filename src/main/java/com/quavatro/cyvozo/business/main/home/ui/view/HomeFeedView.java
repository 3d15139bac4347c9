/*
 * Shows the home feed as a one-column RecyclerView list that a HomeFeedPresenter fills in pages.
 * onViewCreated reads the view params and builds the list with a load-more footer and a bottom
 * spacer, then creates the presenter. onResume requests action 0, tab selection scrolls to the top
 * and requests action 1, and the scroll listener requests action 2 when near the end. The
 * presenter answers through showItems, addItem, showError and showEmpty. hasHeader and the
 * presenter's model-loading flag together decide how many leading rows are skipped when inserting
 * or counting items.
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
import com.quavatro.cyvozo.base.ui.utils.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeFeedPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeReloadable;
import com.quavatro.cyvozo.business.main.home.model.LiveHolderCache;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeRoomAdapter;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeEmptyEvent;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class HomeFeedView extends CyvoZoBaseView implements
        com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedView, HomeReloadable {

    private FlingSpeedRecycleView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private HomeRoomAdapter adapter;
    private HomeFeedPresenter presenter;
    private HomeContentLoadMoreView loadMoreView;
    /**
     * Set by the scroll listener while the list is not idle; while true, isViewAttached reports
     * false, which blocks showError from restoring cached rows.
     */
    private boolean isScrolling = false;
    /**
     * Set when a page-2 request starts and cleared in showMoreItems; while true, canLoadMore
     * refuses to fire again.
     */
    private boolean isLoadingMore = false;

    /**
     * Reset to false on every request and tab selection; it adds one slot to getHeaderCount and
     * removes one from hasItems.
     */
    boolean hasHeader = false;
    private int index = 0;
    private String title = "";

    public HomeFeedView(Context context) {
        super(context);
    }

    public HomeFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // The layout must be inflated before initViews looks up the recyclerView by id.
        setContentView(R.layout.layout_home_feed);
        ViewParam param = getViewParam();
        if (param != null) {
            this.index = param.index;
            this.title = param.title;
        }
        initViews();
        initPresenter();
    }

    /**
     * init view
     */
    private void initViews() {
        initLoadingView(this);
        // The indicator stays up until addItem, appendData or a non-empty refresh hides it.
        showLoadingView();
        recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        // The spacing passed to the decoration is 15dp converted to pixels.
        recyclerView.addItemDecoration(new FirstItemTopDecoration((int) DensityUtils.dp2px(getContext(), 15.0F)));
        layoutManager = new SafeGridLayoutManager(getContext(), 1);
        // The layout manager has a span count of 1, and the lookup always returns 1, so each item
        // fills a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeFeedView.this.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeRoomAdapter((Activity) getContext());
        recyclerView.setAdapter(adapter);
        loadMoreView = new HomeContentLoadMoreView(getContext(), "home");
        // Footers are added in order, so the spacer sits below the load-more status row.
        adapter.addFooterView(loadMoreView);
        // bottom spacer below the list
        View padding = new View(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.inke_home_bottom_height));
        padding.setLayoutParams(lp);
        adapter.addFooterView(padding);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initPresenter() {
        presenter = new HomeFeedPresenter(this);
    }

    /**
     * Both branches return 1, so the adapter check does not change the result.
     */
    private int getSpanSize(int position) {
        int spanSize = 1;
        if (adapter == null) {
            return spanSize;
        }
        return spanSize;
    }


    /**
     * reload data
     */
    private void reloadFromTop() {
        // Before initViews has run, recyclerView is null and nothing is requested.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            requestData(1);
        }
    }

    /**
     * The action codes are 0 from onResume, 1 from reloadFromTop and 2 from loadMore; any running
     * timer loop is stopped before each request.
     */
    private void requestData(int action) {
        AppLogger.log("onRefreshData-----" + action);
        hasHeader = false;
        if (presenter != null) {
            presenter.stopTimerLoop();
            presenter.requestPageData(action);
        }
    }

    /**
     * load more data
     */
    private void loadMore() {
        isLoadingMore = true;
        // No null check is made here because the only caller runs after canLoadMore has confirmed
        // the presenter is non-null.
        presenter.requestPageData(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData(0);
    }

    public void onTabSelected() {
        // onPause unregisters, so selecting the tab again registers here even when the view stays
        // attached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hasHeader = false;
        reloadFromTop();
    }

    @Override
    public void showItems(ArrayList<RecycleViewItem> datas, boolean isLoadMore) {
        if (isLoadMore) {
            showMoreItems(datas);
        } else {
            showRefreshedItems(datas);
        }
    }

    @Override
    public void addItem(RecycleViewItem item) {
        if (adapter == null || presenter == null || item == null) {
            return;
        }
        hideLoadingView();
        if (!hasHeader) {
            // If the adapter has no list yet, it gets an empty one so the insert below has a list
            // to write into.
            initDataIfNull((ArrayList<RecycleViewItem>) adapter.getData());
        }

        // The new item goes after the leading slots; for example, with the model loading and
        // hasHeader true, the offset is 2.
        int offset = getHeaderCount();
        adapter.addData(item, offset);
        updateFooter();

        // The list jumps to the top so the inserted row is visible.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void clearItems() {
    }

    @Override
    public void showError() {
        //recover datas
        if (scrollListener != null && scrollListener.isActive() && isViewAttached()) {
            appendData();
        }
    }

    private void appendData() {
        // A null or empty batch from the cache leaves the list untouched.
        ArrayList<RecycleViewItem> temp = LiveHolderCache.getInstance().takeBatch();
        if (CollectionUtils.isEmpty(temp)) {
            return;
        }

        hideLoadingView();
        if (!hasHeader) {
            initDataIfNull((ArrayList<RecycleViewItem>) adapter.getData());
        }
        final int offset = getHeaderCount();
        // Inserting at the offset with a range notify keeps the existing rows in place; for
        // example, offset 1 and 5 items notifies positions 1 to 5.
        adapter.getData().addAll(offset, temp);
        adapter.notifyItemRangeInserted(offset, temp.size());
        updateFooter();
    }

    @Override
    public void showEmpty() {
        stopLoading();
        // clearItems has an empty body, so this call has no effect.
        clearItems();
        showEndView();
    }

    @Override
    public boolean isViewAttached() {
        return recyclerView != null
                && scrollListener.isActive()
                && !isScrolling
                && (adapter.getDataCount() == 0 ||
                !recyclerView.canScrollVertically(-1)
                || hasTopBanner());
    }


    public int getHeaderCount() {
        // The result is 0 to 2: one slot while the presenter's model is loading, plus one if
        // hasHeader is set.
        int count = presenter.isModelLoading() ? 1 : 0;
        return hasHeader ? count + 1 : count;
    }

    private boolean hasTopBanner() {
        ArrayList<RecycleViewItem> chatRooms = (ArrayList<RecycleViewItem>) adapter.getData();
        // This is true only when the first visible position is 0 and the item there has view type
        // 2.
        int index = scrollListener.firstVisiblePosition;
        if (index != 0) {
            return false;
        }
        if (CollectionUtils.isEmpty(chatRooms) || index >= chatRooms.size()) {
            return false;
        }
        RecycleViewItem item = chatRooms.get(index);
        return item != null && item.getViewType() == 2;
    }


    public void showLoadingView() {
        HomeFeedLoading.show();
    }

    private void stopLoading() {
        // A HomeRefreshEvent(0) is posted before the loading indicator stops.
        EventBus.getDefault().post(new HomeRefreshEvent(0));
        HomeFeedLoading.stop();
    }


    public void showEndView() {
        loadMoreView.showNoResultWithEmpty();
    }

    public void hideLoadingView() {
        HomeFeedLoading.hide();
    }

    /**
     * Replaces the list content with a freshly loaded first page.
     */
    private void showRefreshedItems(ArrayList<RecycleViewItem> homeItems) {
        stopLoading();
        // An empty first page clears the adapter and shows the empty-end footer instead of the
        // loading state.
        if (CollectionUtils.isEmpty(homeItems)) {
            loadMoreView.hideAll();
            adapter.clear();
            showEndView();
        } else {
            hideLoadingView();
            adapter.clear();
            initDataIfNull(homeItems);
            adapter.addData(homeItems);
            // A page shorter than 20 items is treated as the last one; for example, 12 items shows
            // the no-more footer without asking the presenter.
            if (homeItems.size() < 20) {
                loadMoreView.showNoMoreData();
            } else {
                updateFooter();
            }
            adapter.notifyDataSetChanged();
        }
        // Every refresh, empty or not, scrolls back to the first row.
        recyclerView.scrollToPosition(0);
    }

    private void initDataIfNull(ArrayList<RecycleViewItem> datas) {
        if (datas == null) {
            ArrayList<RecycleViewItem> innerData = new ArrayList<>();
            adapter.setData(innerData);
        }
    }

    private void showMoreItems(ArrayList<RecycleViewItem> datas) {
        isLoadingMore = false;
        // An empty page marks the end; otherwise the rows are appended and the footer follows
        // presenter.hasMoreData.
        if (CollectionUtils.isEmpty(datas)) {
            loadMoreView.showNoMoreData();
        } else {
            adapter.addData(datas);

            updateFooter();
        }
    }

    private void updateFooter() {
        // While more pages exist the footer shows loading; otherwise it shows the finish message
        // if real rows remain, or no-result if none do.
        if (presenter.hasMoreData()) {
            loadMoreView.showLoading();
        } else {
            if (hasItems()) {
                loadMoreView.showFinishMessage(ResourceUtils.getString(R.string.recycle_bottom_no_data_tip));
            } else {
                loadMoreView.showNoResult();
            }
        }
    }

    private boolean hasItems() {
        // Leading slots are not counted as items; for example, 3 data rows with the model loading
        // and hasHeader true leave 1, so the result is true.
        int count = adapter.getDataCount();
        if (presenter.isModelLoading()) {
            count--;
        }
        if (hasHeader) {
            count--;
        }
        return count > 0;
    }

    /**==================== event bus ====================**/
    @SuppressWarnings("unused")
    public void onEventMainThread(HomeEmptyEvent event) {
        // When the presenter reports nothing more, the empty event starts its timer loop;
        // requestData stops that loop again.
        if (!this.presenter.hasMore()) {
            presenter.startTimerLoop();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Pausing releases the presenter but keeps it, so onResume can request again on the
            // same instance.
            presenter.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // After destroy the field is null; requestData and canLoadMore check for this before
            // using it.
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters before detaching so no main-thread event reaches a detached view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void reload() {
        if (recyclerView != null) {
            // Unlike reloadFromTop, this only scrolls smoothly to the top and requests no data.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any non-idle state, whether dragging or settling, counts as scrolling.
            isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
        }

        @Override
        public void onScrollStarted() {
            isScrolling = true;
        }

        @Override
        public boolean canLoadMore() {
            if (isLoadingMore) {
                return false;
            }

            if (adapter.getDataCount() <= 0) {
                return false;
            }

            // Loading fires only when the last visible position is within the last two data rows
            // and above 0, and the finish footer is not shown; for example, with 20 rows it needs
            // position 18 or more.
            if (loadMoreView.isFinishShown()
                    || !(scrollListener.lastVisiblePosition >= adapter.getDataCount() - 2)
                    || scrollListener.lastVisiblePosition <= 0) {
                return false;
            }

            if (presenter == null) {
                return false;
            }

            return presenter.hasMoreData();
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public boolean canLoadPrevious() {
            // Loading earlier pages is disabled, so onLoadPrevious is never needed.
            return false;
        }

        @Override
        public void onLoadPrevious() {

        }
    };
}
