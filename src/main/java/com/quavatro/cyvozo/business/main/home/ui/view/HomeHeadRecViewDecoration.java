/*
 * Adds gaps around items in a three-column GridLayoutManager list. Horizontal spacing is split as
 * half a gap on each side of an inner column edge. Every row except the last gets rowSpacing below
 * it, and the last row gets 5 dp. Column and row come from the adapter position, so the hard-coded
 * span of 3 must match the grid's real span count. With any other layout manager, every item gets
 * no side insets and rowSpacing below.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;

/**
 * 首页头部列表的item间距
 */

public class HomeHeadRecViewDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int rowSpacing;

    /**
     * Both values are in pixels: spacing between the columns, rowSpacing below every row but the last.
     */
    public HomeHeadRecViewDecoration(int spacing, int rowSpacing) {
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the adapter, not from attached children, so the last row is known
        // even when it is off screen.
        int childCount = parent.getAdapter().getItemCount();
        int insetLeft = 0;
        int insetRight = 0;

        // Column is position mod 3: 0 is left, 1 is middle, 2 is right. Example with spacing 20:
        // the left item gets 10 on its right, the middle item 10 on each side, and the right item
        // 10 on its left, so each inner gap is 20 px.
        if (isLeftColumn(parent, position, 3)) {
            insetRight = spacing / 2;
        } else if (isMiddleColumn(parent, position, 3)) {
            insetLeft = spacing / 2;
            insetRight = spacing / 2;
        } else if (isRightColumn(parent, position, 3)) {
            insetLeft = spacing / 2;
        }

        if (isLastRow(parent, position, 3, childCount)) {
            // The last row's bottom is a fixed 5 dp converted to pixels, not rowSpacing.
            outRect.set(insetLeft, 0, insetRight, DensityUtils.dip2px(AppUtils.getAppContext(), 5.0f));
        } else {
            outRect.set(insetLeft, 0, insetRight, rowSpacing);
        }
    }


    private boolean isLeftColumn(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isMiddleColumn(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos % spanCount == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean isRightColumn(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The row count is the ceiling of childCount / spanCount. For example, 7 items make 3
            // rows, and position 6 gives 6/3 + 1 = 3, so it is in the last row.
            if (childCount % spanCount == 0)//如果正好除尽
            {
                childCount = childCount / spanCount;
            } else {
                childCount = childCount / spanCount + 1;
            }
            return (childCount == (pos / spanCount) + 1);
        }
        return false;
    }


}
