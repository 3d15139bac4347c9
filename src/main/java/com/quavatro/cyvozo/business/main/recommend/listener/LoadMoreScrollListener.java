package com.quavatro.cyvozo.business.main.recommend.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener of the home and rank lists. It keeps the last visible adapter position and the
 * scroll state, tells when a scroll starts and ends, and asks for the next page while the list
 * moves down: a list says whether it may load through whichever of canLoadMore, shouldLoadMore or
 * hasMore/isLoading it overrides, and may veto through shouldSkipLoad, isLoadMoreBlocked or
 * isRefreshing. At the top, moving up, it offers the previous page and the refresh.
 * Every hook has a default (no-op, or "no"), so a list overrides only what it uses.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /** Last visible adapter position after the latest scroll, -1 before any. */
    public int lastVisiblePosition = -1;
    /** The same position, under the name some lists read. */
    public int lastVisibleItem = -1;
    /** The same position, under the name some lists read. */
    public int threshold = -1;
    /** First visible adapter position after the latest scroll, -1 before any. */
    public int firstVisiblePosition = -1;

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private boolean loadFiredAtEnd = false;
    private RecyclerView listenedView;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int oldState = scrollState;
        scrollState = newState;
        if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStart();
            onScrollStarted();
            onScrolling();
            onLoadStart();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && oldState != RecyclerView.SCROLL_STATE_IDLE) {
            updateLastVisible(recyclerView);
            onScrollEnd();
            onLoadStop();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateLastVisible(recyclerView);
        if (dy > 0) {
            if (wantsMore()) {
                loadFiredAtEnd = true;
                onLoadMore();
                loadMore();
                onLoadMoreDone();
            } else if (!recyclerView.canScrollVertically(1) && !loadFiredAtEnd) {
                loadFiredAtEnd = true;
                onNoMore();
            }
        } else if (dy < 0) {
            if (loadFiredAtEnd) {
                loadFiredAtEnd = false;
                onLoadMoreReset();
            }
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
                if (canLoadPrevious()) {
                    onLoadPrevious();
                }
                if (isRefreshEnabled() || canRefresh()) {
                    onRefresh();
                }
            }
        }
    }

    private boolean wantsMore() {
        if (shouldSkipLoad() || isLoadMoreBlocked() || isRefreshing()) {
            return false;
        }
        return canLoadMore() || shouldLoadMore() || (hasMore() && !isLoading());
    }

    private void updateLastVisible(RecyclerView recyclerView) {
        listenedView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int last = -1;
        int first = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                last = Math.max(last, position);
            }
            for (int position : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                first = first < 0 ? position : Math.min(first, position);
            }
        }
        firstVisiblePosition = first;
        lastVisiblePosition = last;
        lastVisibleItem = last;
        threshold = last;
    }

    /**
     * False once the list this listener last heard from has left the window; true before it has
     * heard from any list.
     */
    public boolean isActive() {
        return listenedView == null || listenedView.isAttachedToWindow();
    }

    public boolean isIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    // --- scroll start and end ---

    public void onScrollStart() {
    }

    public void onScrollStarted() {
    }

    public void onScrolling() {
    }

    public void onLoadStart() {
    }

    public void onScrollEnd() {
    }

    public void onLoadStop() {
    }

    // --- next page ---

    public boolean canLoadMore() {
        return false;
    }

    public boolean shouldLoadMore() {
        return false;
    }

    public boolean hasMore() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean shouldSkipLoad() {
        return false;
    }

    public boolean isLoadMoreBlocked() {
        return false;
    }

    public boolean isRefreshing() {
        return false;
    }

    public void onLoadMore() {
    }

    public void loadMore() {
    }

    public void onLoadMoreDone() {
    }

    public void onLoadMoreReset() {
    }

    public void onNoMore() {
    }

    // --- top of the list ---

    public void onScrolledToTop() {
    }

    public boolean canLoadPrevious() {
        return false;
    }

    public void onLoadPrevious() {
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public boolean canRefresh() {
        return false;
    }

    public void onRefresh() {
    }
}
