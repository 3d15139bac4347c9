/*
 * Scroll listener that calls onLoadMore once scrolling comes to rest with the adapter's last item
 * fully visible, but only if the latest scroll step moved downward.
 */
package com.quavatro.cyvozo.user.privilege.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrollingDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //判断滑动状态，滑到底部
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            if (last == layoutManager.getItemCount() - 1 && scrollingDown) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest dy is kept, so a last upward step before stopping blocks the load even
        // at the bottom.
        scrollingDown = dy > 0;
    }
    //上拉加载更多的回调
    public abstract void onLoadMore();
}
