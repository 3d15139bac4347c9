package com.quavatro.cyvozo.base.ui.recycleview.other;

/** A list screen that loads its next page when {@code LoadMoreHelper} asks for it. */
public interface LoadMoreView {
    /** Load the next page: its one-based index and the page size. */
    void onLoadMore(int pageIndex, int limit);
}
