/*
 * Pads every RecyclerView item on all four sides with fixed pixel spacing that is set once in the
 * constructor.
 */
package com.quavatro.cyvozo.business.user.portrait.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int columnCount;//列数
    private int horizontalSpacing;//水平方向的间距
    private int verticalSpacing;//竖直方向的间距

    public GridSpacingDecoration(int columnCount, int horizontalSpacing, int verticalSpacing) {
        this.columnCount = columnCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // columnCount must not be zero, because this modulo throws ArithmeticException on zero.
        int columnIndex = parent.getChildAdapterPosition(view) % columnCount ;

        // Each item gets the full spacing on both sides, so neighbours are twice as far apart as
        // the list edge. With 8px, adjacent items sit 16px apart and the outer items sit 8px from
        // the border. Top and bottom double up between rows in the same way.
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.bottom = verticalSpacing;
        outRect.top = verticalSpacing;
    }
}
