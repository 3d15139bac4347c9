/*
 * Shows the broadcast list as a pull-to-refresh vertical list fed by HomeBroadcastListPresenter
 * through the RecyclerListView contract. setItems replaces the whole list, addItem inserts one
 * entry at the top, and clearItems empties it. The scroll listener tracks whether the list is
 * moving; when it settles, it calls the presenter's onIdleTop if isViewAttached passes, or pauses
 * the presenter if not. addItem trims the list once it exceeds 100 entries, and the footer shows
 * an empty, limit or hidden message depending on the count.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeBroadcastListPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.RecyclerListContract;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeListAdapter;
import com.quavatro.cyvozo.business.main.recommend.listener.LoadMoreScrollListener;
import com.quavatro.cyvozo.logger.AppLogger;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;

public class HomeSecondBroadCastView extends FrameLayout implements RecyclerListContract.RecyclerListView {

    private InkePullToRefresh refreshLayout;
    private HomeListAdapter adapter;
    private RecyclerView recyclerView;
    private HomeBroadcastListPresenter presenter;
    private HomeContentLoadMoreView loadMoreView;
    /**
     * Set by the scroll listener; while true, isViewAttached returns false.
     */
    private boolean isScrolling = false;

    public HomeSecondBroadCastView(Context context) {
        super(context);
        // Views are inflated and wired before the presenter is created, because the presenter's
        // callbacks use refreshLayout, adapter and recyclerView.
        inflate(context, R.layout.layout_home_second_braodcast, this);
        initViews();
        presenter = new HomeBroadcastListPresenter(this);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.pull_refresh);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                scrollToTop();
            }
        });
        recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new TopSpaceDecoration(DensityUtils.dp2px(getContext(), 10f)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The cast requires this view to be built with an Activity context.
        adapter = new HomeListAdapter((Activity) getContext());
        recyclerView.setAdapter(adapter);
        loadMoreView = new HomeContentLoadMoreView(getContext(), "");
        adapter.setLoadMoreView(loadMoreView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void refresh() {
        scrollToTop();
    }

    @Override
    public boolean isViewAttached() {
        // True only when the listener is active, the list is not moving, and the list is empty, at
        // the very top, or showing the type-5 item first.
        return recyclerView != null && scrollListener.isActive() && !isScrolling && (adapter.getDataSize() == 0 || !recyclerView.canScrollVertically(-1) || isLoadMoreTriggered());
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // Presenter refresh happens only after the scroll back to the top, and not at all
            // without a recyclerView.
            recyclerView.scrollToPosition(0);
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

    @Override
    public void setItems(ArrayList<RecycleViewItem> items) {
        refreshLayout.finishRefresh();
        updateList(items);
    }

    private void updateList(ArrayList<RecycleViewItem> items) {
        // Both branches end by scrolling to the top, so a new list always starts from its first
        // row.
        if (CollectionUtils.isEmpty(items)) {
            adapter.clear();
            showEmptyTip();
        } else {
            adapter.clear();
            ensureListNotNull(items);
            adapter.addData(items);
            updateLoadMoreState(items.size());
            adapter.notifyDataSetChanged();
        }

        recyclerView.scrollToPosition(0);
    }

    @Override
    public void addItem(RecycleViewItem item) {
        if (adapter == null) {
            return;
        }
        // The cast assumes the adapter keeps its data in an ArrayList.
        ArrayList<RecycleViewItem> list = (ArrayList<RecycleViewItem>) adapter.getData();
        ensureListNotNull(list);

        // Inserting at the header count puts the new entry first among the data rows, below any
        // headers.
        adapter.insertItem(item, adapter.getHeaderCount());
        updateLoadMoreState(adapter.getData().size());
        recyclerView.scrollToPosition(0);

        // Once the count read from list exceeds 100, the bottom entry is removed.
        if (list.size() > 100) {
            adapter.removeItem(list.size() - 1);
        }
    }

    /**
     * When the list is null, the adapter gets a fresh empty list; the caller's variable stays
     * null.
     */
    private void ensureListNotNull(ArrayList<RecycleViewItem> list) {
        if (list == null) {
            list = new ArrayList<>();
            adapter.setData(list);
        }
    }

    private boolean isLoadMoreTriggered() {
        ArrayList<RecycleViewItem> items = (ArrayList<RecycleViewItem>) adapter.getData();
        int position = scrollListener.firstVisiblePosition;
        // True only when the first visible position is 0 and the item there has type 5.
        if (position == 0 && !CollectionUtils.isEmpty(items) && position < items.size()) {
            RecycleViewItem item = items.get(position);
            if (item != null && item.getItemType() == 5) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearItems() {
        if (adapter != null) {
            adapter.clear();
        }
        refreshLayout.finishRefresh();
        showEmptyTip();
    }

    private void updateLoadMoreState(int size) {
        // Examples: 0 items shows the empty tip, 40 hides the footer, exactly 100 shows the limit
        // message with 100, and above 100 leaves the footer unchanged.
        if (size == 0) {
            showEmptyTip();
        } else if (size < 100) {
            loadMoreView.hideAll();
        } else if (size == 100) {
            loadMoreView.showFinishMessage(getContext().getString(R.string.broadcast_loadmore_limit, 100));
        }
    }

    public void showEmptyTip() {
        loadMoreView.showEmptyMessage(getContext().getString(R.string.broadcast_loadmore_empty));
    }

    public void pausePresenter() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    public void resumePresenter() {
        if (presenter != null) {
            presenter.resume();
        }
    }

    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initViews registers it.
     */
    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {

        @Override
        public void onScrolling() {
            isScrolling = true;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Every state other than idle counts as scrolling.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            // Once scrolling stops, the presenter resumes delivery through onIdleTop if the gate
            // passes and is paused otherwise.
            if (!isScrolling) {
                if (HomeSecondBroadCastView.this.isViewAttached()) {
                    AppLogger.debug("BroadCastView", "isRecycleViewIdleTop");
                    presenter.onIdleTop();
                }else {
                    presenter.pause();
                }
            }
        }

        @Override
        public boolean hasMore() {
            // There is no paging: hasMore is always false and loadMore requests nothing.
            return false;
        }

        @Override
        public void loadMore() {

        }

        @Override
        public boolean isLoading() {
            return false;
        }

        @Override
        public void onNoMore() {

        }
    };
}
