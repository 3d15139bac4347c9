package com.quavatro.cyvozo.base.ui.recycleview.other;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Reads the last visible adapter position of a RecyclerView, whatever its layout manager
 * (linear and grid, or staggered grid where the largest of the spans' last positions counts).
 */
public final class ScrollPositionHelper {

    private final RecyclerView.LayoutManager layoutManager;

    private ScrollPositionHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static ScrollPositionHelper create(RecyclerView recyclerView) {
        return new ScrollPositionHelper(recyclerView.getLayoutManager());
    }

    /** The last visible position, or RecyclerView.NO_POSITION when there is none. */
    public int getLastVisibleItemPosition() {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }
}
