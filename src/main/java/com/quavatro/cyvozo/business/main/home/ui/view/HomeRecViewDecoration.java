/*
 * Spaces a two-column GridLayoutManager list: every item gets dividerHeight on its left, and every
 * item outside the first row gets dividerHeight above it. The span of 2 is fixed, so it must match
 * the grid's real span count.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * 在RV网格中间添加m像素的间隔
 */

public class HomeRecViewDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public HomeRecViewDecoration(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions 0 and 1 form the first row. With any other layout manager no item counts as
        // first row, so every item gets the top gap.
        if (isFirstRow(parent, position, 2)) {//第一行不加顶部间距
        } else {
            outRect.top = dividerHeight;
        }
        outRect.left = dividerHeight;
    }

    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos / spanCount) + 1 == 1) {
                return true;
            }
        }
        return false;
    }

}
