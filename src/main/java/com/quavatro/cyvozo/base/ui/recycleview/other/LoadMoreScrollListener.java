/*
 * Scroll listener that asks for the next page of a RecyclerView when a downward scroll brings the
 * last visible item within visibleThreshold positions of the adapter's end. It skips this check
 * while isLoading reports true, or when a subclass disables load-more.
 */
package com.quavatro.cyvozo.base.ui.recycleview.other;

import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = LoadMoreScrollListener.class.getSimpleName();
    protected int totalItemCount;
    protected int lastVisibleItem;
    /**
     * The default of 1 is always replaced, because the only constructor sets this value.
     */
    private int visibleThreshold = 1;
    private ScrollPositionHelper positionHelper;

    public LoadMoreScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract boolean isLoading();
    public abstract void onLoadMore(int totalItemCount);
    public abstract void onLoadingStart();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(!isLoadMoreEnabled()){
            return;
        }

        // 向下滚动且不在加载中
        if(dy > 0 && !isLoading()){
            // Reads the item count and last visible position again on every qualifying scroll;
            // upward and horizontal-only scrolls (dy <= 0) are ignored.
            totalItemCount = recyclerView.getAdapter().getItemCount();
            positionHelper = ScrollPositionHelper.create(recyclerView);

            lastVisibleItem = positionHelper.getLastVisibleItemPosition();

            // For example, with 20 items and a threshold of 3, loading starts once the last
            // visible position reaches 17.
            if(lastVisibleItem >= totalItemCount - visibleThreshold){
                // onLoadingStart runs before the adapter is notified, and onLoadMore then receives
                // the item count read above.
                onLoadingStart();
                recyclerView.getAdapter().notifyItemChanged(totalItemCount);
                onLoadMore(totalItemCount);
            }
        }
    }

    /**
     * 是否需要加载更多
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }

}
