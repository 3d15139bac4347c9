/*
 * Pull-to-refresh list of headline items backed by HomeHeadlinePresenter, which calls back into
 * this view through the HeadlineBroadcastView contract. A pull gesture, a tab switch in the host,
 * and closing the publish dialog all go through scrollToTopAndRefresh, which asks the presenter to
 * load. Results come back through showHeadlines or showEmpty. Both end the refresh animation and
 * replace the adapter's data. A load-more footer shows empty and limit messages based on the item
 * count. Detaching cancels the presenter's subscriptions and any pending delayed refresh.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.business.headlines.HeadLinePublishDialog;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeHeadlinePresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HeadlineBroadcastContract;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeListAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class HomeSecondHeadlineView extends FrameLayout implements HeadlineBroadcastContract.HeadlineBroadcastView {
    private RecyclerView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private HomeListAdapter adapter;
    private HomeContentLoadMoreView loadMoreView;
    private ImageView publishButton;
    private InkePullToRefresh refreshView;

    private HomeHeadlinePresenter presenter;

    public HomeSecondHeadlineView(Context context) {
        super(context);
        inflate(context, R.layout.layout_home_second_braodcast, this);
        initViews();

        // The presenter is built after initViews, so the adapter, footers and refresh view already
        // exist when it calls back.
        presenter = new HomeHeadlinePresenter(this);
    }

    private void initViews() {
        publishButton = findViewById(R.id.announce_edit);
        publishButton.setOnClickListener((view) -> onPublishClick(view));

        refreshView = findViewById(R.id.pull_refresh);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull gesture takes the same path as a tab reload. refreshComplete is only
                // called when the presenter answers through showHeadlines or showEmpty.
                scrollToTopAndRefresh();
            }
        });

        recyclerView = findViewById(com.galleza.ssvoice.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new SafeGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The cast requires this view to be created with an Activity context.
        adapter = new HomeListAdapter((Activity) getContext());
        recyclerView.setAdapter(adapter);

        // Two footers follow the items: the load-more message view, then a blank view 60 dp high
        // (converted by DensityUtils.dp2px) that leaves space at the end of the list.
        loadMoreView = new HomeContentLoadMoreView(getContext(), "");
        adapter.addFooterView(loadMoreView);
        View emptyView = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 60f));
        emptyView.setLayoutParams(params);
        adapter.addFooterView(emptyView);

    }

    private void onPublishClick(View view) {
        // ClickUtils.isFastClick is given a 500 ms window, so a repeat tap inside it does not open
        // a second publish dialog.
        if (ClickUtils.isFastClick(500L, view)) return;
        HeadLinePublishDialog.Companion.create(getContext(), dismissListener);
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // After the publish dialog closes, the list reloads 500 ms later. The attach check,
            // together with removeCallbacks in onDetachedFromWindow, keeps that reload from
            // running on a detached view.
            if (isAttachedToWindow()) {
                postDelayed(refreshRunnable, 500L);
            }
        }
    };
    /**
     * Kept in a field so that removeCallbacks in onDetachedFromWindow receives the same Runnable
     * instance that was posted; a new method reference there would be a different object.
     */
    private Runnable refreshRunnable = this::scrollToTopAndRefresh;

    public void scrollToTopAndRefresh() {
        Log.i("HomeSecondAnnounceView", "刷新了");
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (presenter != null) {
                presenter.load();
            }
        }
    }

    @Override
    public void showHeadlines(ArrayList<RecycleViewItem> list) {
        // The pull animation is ended before the data changes, whether the pull started it or not.
        refreshView.refreshComplete();
        updateList(list);
    }

    private void updateList(ArrayList<RecycleViewItem> list) {
        // Both branches clear the old items first. Only the non-empty branch updates the load-more
        // state and calls notifyDataSetChanged; the empty branch shows the empty footer message
        // instead.
        if (CollectionUtils.isEmpty(list)) {
            adapter.clearData();
            showEmptyFooter();
        } else {
            adapter.clearData();
            adapter.addData(list);
            updateLoadMoreState(list.size());
            adapter.notifyDataSetChanged();
        }
        // Every update ends scrolled to position 0, even if the user scrolled down while loading.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void showEmpty() {
        // Unlike updateList, this path neither calls notifyDataSetChanged nor scrolls to the top.
        if (adapter != null) {
            adapter.clearData();
        }

        refreshView.refreshComplete();
        showEmptyFooter();
    }

    @Override
    public void setPublishEnable(boolean show) {
        if (publishButton != null) publishButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops presenter callbacks from reaching this view once it has left the window, and
        // removes a reload still waiting from the dismiss listener.
        if (presenter != null) presenter.cancelSubscriptions();
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 初始化下拉加载更多的状态
     */
    private void updateLoadMoreState(int size) {
        // For example, 150 items hide both footer messages, and exactly 200 show the limit message
        // formatted with 200. A size above 200 matches no branch and leaves the footer as it was.
        // updateList handles empty lists before calling here, so size 0 does not arrive from that
        // path.
        if (size == 0) {
            showEmptyFooter();
        } else if (size < 200) {
            loadMoreView.hideAll();
        } else if (size == 200) {
            loadMoreView.showFinishMessage(getContext().getString(R.string.announce_loadmore_limit, 200));
        }
    }

    public void showEmptyFooter() {
        loadMoreView.showEmptyMessage(getContext().getString(R.string.announce_loadmore_empty));
    }
}
