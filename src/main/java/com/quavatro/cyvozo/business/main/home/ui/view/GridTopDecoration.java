/*
 * Uses one spacing value for a grid: every item gets it as a left offset, and items past the first
 * row also get it as a top offset. The first-row test divides the adapter position by spanCount.
 * spanCount defaults to 2 and has to match the grid's real span count for the row test to hold.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridTopDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    private int spanCount = 2;

    public GridTopDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // With spanCount 3, positions 0 to 2 get no top offset and position 3 (row 2) gets it.
        // With a layout manager that is not a grid, every item gets it.
        if (!isFirstRow(parent, adapterPosition, spanCount)) {
            outRect.top = spacing;
        }
        outRect.left = spacing;
    }

    private boolean isFirstRow(RecyclerView parent, int position, int spanCount) {

        int row = -1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            row = position / spanCount + 1;
        }
        return row == 1;
    }
}
