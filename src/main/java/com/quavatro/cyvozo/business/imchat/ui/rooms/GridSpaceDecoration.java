/*
 * Spaces the cells of a RecyclerView grid by giving each item half of the gap on every inner side
 * and nothing on the grid's outer edges, so that two neighbouring halves make up the full gap. Row
 * and column come from the adapter position and spanCount alone, so the arithmetic treats each
 * item as exactly one cell and assumes rows fill left to right.
 */
package com.quavatro.cyvozo.business.imchat.ui.rooms;

import android.content.res.Resources;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * itemDecoration，支持水平间距不同，垂直间距不同
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once, from the system display metrics, when the class loads.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * @param spanCount 列数
     * @param hSpaceDp  水平间距，Dp
     * @param vSpaceDp  垂直间距，Dp
     */
    public GridSpaceDecoration(int spanCount, int hSpaceDp, int vSpaceDp) {
        this.spanCount = spanCount;
        // Spacing is converted to pixels once, here, and not again on later layouts.
        this.horizontalSpacing = dpToPx(hSpaceDp);
        this.verticalSpacing = dpToPx(vSpaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The total item count is needed only to find the last row.
        int childCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);

        //第一行的item距离顶部0px，往后的距离顶部为verticalSpacing/2
        if (isFirstRow(position)) {
            outRect.top = 0;
        } else {
            // An odd spacing loses a pixel to integer division: a verticalSpacing of 5 gives 2 on
            // each side, a gap of 4.
            outRect.top = verticalSpacing / 2;
        }

        //第一列的item距离左侧0px，其他列的距离左侧距离为horizontalSpacing/2
        if (isFirstColumn(position)) {
            outRect.left = 0;
        } else {
            outRect.left = horizontalSpacing / 2;
        }

        //最后一行的item距离底部0px，其他行为verticalSpacing/2
        if (isLastRow(position, childCount)) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = verticalSpacing / 2;
        }

        //最后一列的item距离右侧0px，其他列距离为horizontalSpacing/2
        if (isLastColumn(position)) {
            outRect.right = 0;
        } else {
            outRect.right = horizontalSpacing / 2;
        }
    }

    private boolean isLastRow(int position, int childCount) {
        int rowCount = getRowCount(childCount);
        // Example: 7 items in 3 columns give 3 rows, so positions 6 to 8 count as the last row and
        // position 6 gets no bottom offset.
        return (rowCount - 1) * spanCount <= position && position < spanCount * rowCount;
    }

    private boolean isLastColumn(int position) {
        return (position + 1) % spanCount == 0;
    }

    private boolean isFirstRow(int position) {
        return position < spanCount;
    }

    private boolean isFirstColumn(int position) {
        return position % spanCount == 0;
    }

    private int getRowCount(int childCount) {
        int extraIndex = childCount % spanCount == 0 ? 0 : 1;
        // Ceiling division: 7 items over 3 columns is 7 / 3 = 2, plus 1 for the partial row, so 3
        // rows.
        return childCount / spanCount + extraIndex;
    }

    public static int dpToPx(int dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 2.75 is 22.0,
        // plus 0.5 gives 22.5, which truncates to 22.
        return (int) (dpValue * density + 0.5f);
    }
}
