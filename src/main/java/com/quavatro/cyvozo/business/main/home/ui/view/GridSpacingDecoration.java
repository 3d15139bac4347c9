/*
 * Puts fixed left and right offsets on every grid item, and a top offset on every item outside the
 * first row, so rows are separated without a gap above the first one. The span count and the three
 * offsets are set through setters before layout. Until then the defaults are two spans and zero
 * offsets.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    private int left = 0;
    private int top = 0;
    private int right = 0;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpacing(int _left, int _top, int _right) {
        left = _left;
        top = _top;
        right = _right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);

        // Only the top offset depends on the row; left and right are applied to all items alike.
        if (!isFirstRow(parent, adapterPosition, spanCount)) {
            outRect.top = top;
        }

        outRect.left = left;
        outRect.right = right;
    }

    /**
     * The row number is position / spanCount + 1. With 2 spans, positions 0 and 1 give row 1 and
     * position 2 gives row 2. A position of -1 also gives row 1, because integer division
     * truncates toward zero. When the layout manager is not a GridLayoutManager, row stays -1, so
     * no item counts as first row and all of them get the top offset.
     */
    private boolean isFirstRow(RecyclerView parent, int position, int spanCount) {

        int row = -1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            row = position / spanCount + 1;
        }

        return row == 1;
    }
}
