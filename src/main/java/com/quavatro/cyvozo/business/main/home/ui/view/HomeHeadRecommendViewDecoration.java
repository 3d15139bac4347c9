/*
 * Spaces grid items so that each item plus its left and right insets takes about an equal slice of
 * the shorter screen side. It can also draw divider bars under and beside each visible child.
 * getItemOffsets stores spanCount and context in fields first, and then calculateItemWidth and
 * calculateDefaultWidth read them. calculateItemWidth may rewrite the item's layout width and
 * height to a square default. The span count comes from a GridLayoutManager or a
 * StaggeredGridLayoutManager, but first-row and last-row checks work only for GridLayoutManager.
 * Drawing happens only when dividerPaint is set.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * item边框，仿CSS boder写法
 */
public class HomeHeadRecommendViewDecoration extends RecyclerView.ItemDecoration {

    private int dividerWidth;     //间距dp
    private int headerSpacing;    //顶部间距dp
    private boolean useSpacing;   //是否使用左右间距 marginLeft,marginRight
    private boolean  drawLastRowBottom;    //是否绘制最后一行下边的分割线
    private Paint dividerPaint;
    private Context context;
    /**
     * Refreshed on every getItemOffsets call, together with context, before the width helpers read
     * them.
     */
    int spanCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Layout position, not adapter position, decides the column and the row here.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        spanCount = getSpanCount2(parent);
        context = parent.getContext();
        int childCount = parent.getAdapter().getItemCount();

        // Despite its name, this value is the leftover width of a row: the shorter screen side
        // minus spanCount item widths.
        int itemWidth = calculateItemWidth(view);

        int left;//左边间距
        int right;//右边间距
        int top = 0;//顶部
        int bottom = dividerWidth;//底部
        left = 0;
        if (useSpacing) {//有左右间距
            left = dividerWidth;
        }

        //计算分割线的宽度
        int defaultDividerItemWidth = itemWidth / spanCount;
        // A single column has no inner gap, so the width is 0. A value of -1 (neither grid
        // manager) gives negative sizes.
        int dividerItemWidth = spanCount > 1 ? (itemWidth - (left * 2)) / (spanCount - 1) : 0;

        //计算每个item的左右间距
        left = (itemPosition % spanCount) * (dividerItemWidth - defaultDividerItemWidth) + left;//左间距
        // Each item's left plus right equals defaultDividerItemWidth. Example: shorter side 1080,
        // 3 columns of 300, no side spacing. The leftover is 180, each share is 60 and each inner
        // gap is 90. The columns get left/right 0/60, 30/30 and 60/0, so both inner gaps are 60 +
        // 30 = 90 px.
        right = defaultDividerItemWidth - left;//右间距
        // The first row is any pos below spanCount. A headerSpacing of 0 or less adds no top
        // inset.
        if (headerSpacing > 0 && isFirstRow(parent, itemPosition, spanCount, childCount)) {//第一行
            top = headerSpacing;
        }
        // Every row's bottom is dividerWidth unless drawLastRowBottom is false and this is the
        // last row.
        if (!drawLastRowBottom && isLastRow(parent, itemPosition, spanCount, childCount)) {//最后一行
            bottom = 0;
        }
        outRect.set(left, top, right, bottom);
    }

    // 计算一行中分割线的总宽度
    private int calculateItemWidth(View view) {
        //通过外部固定图片的宽度,确定每个item左右间距
        int width = view.getLayoutParams().width;
        int hight = view.getLayoutParams().height;//外部确定View宽高的时候考虑最大分割线的问题

        int dividerTotalWidth;
        int itemWidth;
        int screenWidth;

        // The shorter display side is used, so landscape lays out with the portrait width.
        if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
            //横屏
            screenWidth = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            //竖屏
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        // Becomes zero or negative when the fixed item widths fill or exceed the screen.
        dividerTotalWidth = screenWidth - spanCount * width;

        itemWidth = dividerTotalWidth;
        //判断是否考虑View的宽高变化，如再一行的情况没有 右间距
        if (hight < 0 || width < 0 || (useSpacing && dividerTotalWidth <= dividerWidth * (spanCount - 1))) {
            view.getLayoutParams().width = calculateDefaultWidth();
            view.getLayoutParams().height = calculateDefaultWidth();
            dividerTotalWidth = screenWidth - view.getLayoutParams().width * spanCount;
            itemWidth = dividerTotalWidth;
        }

        return itemWidth;
    }

    /**
     * 如果没有上面width,那么就使用默认宽度
     */
    private int calculateDefaultWidth() {
        int width = 0;
        // A fixed 40 px is taken from each default width, which leaves room for dividers. Example:
        // shorter side 1080, 3 columns, no spacing gives 1080/3 - 40 = 320, leaving 120 px per
        // row.
        int padding = 40;
        try {
            int itemWidth;
            if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
                //横屏
                itemWidth = context.getResources().getDisplayMetrics().heightPixels;
            } else {
                //竖屏
                itemWidth = context.getResources().getDisplayMetrics().widthPixels;
            }
            if (useSpacing) {
                width = (itemWidth - (dividerWidth * 2)) / spanCount;
            } else {
                width = itemWidth / spanCount;
            }
            width = width - padding;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //绘制分割线
        drawDividers(c, parent);
    }

    /**
     * 绘制分割线
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        // Only attached children are drawn, each at its current laid-out bounds.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int orientTop;
            int orientFirstLeft;
            int orientBottom;
            int orientSecondRight;

            if (dividerPaint != null) {
                //用于绘制横线
                orientTop = child.getBottom() + params.bottomMargin;
                orientFirstLeft = child.getLeft();
                orientBottom = orientTop + dividerWidth;
                orientSecondRight = child.getRight();
                c.drawRect(orientFirstLeft, orientTop, orientSecondRight, orientBottom, dividerPaint);
            }

            if (dividerPaint != null) {
                //用于绘制竖线
                orientTop = child.getTop();
                orientFirstLeft = child.getBottom() + dividerWidth;
                orientBottom = child.getRight() + params.rightMargin;
                orientSecondRight = orientBottom + dividerWidth;
                c.drawRect(orientBottom, orientTop, orientSecondRight, orientFirstLeft, dividerPaint);
            }

        }
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (childCount % spanCount == 0)//如果正好除尽
            {
                childCount = childCount / spanCount;
            } else {
                childCount = childCount / spanCount + 1;
            }
            // The row count is ceil(childCount / spanCount). For example, 10 items in 4 columns
            // make 3 rows, so positions 8 and 9 are last.
            return (childCount == (pos / spanCount) + 1);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

        }
        // StaggeredGridLayoutManager and other managers fall through to false, so their bottoms
        // are never cleared.
        return false;
    }

    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // True only for positions 0 to spanCount - 1.
            return ((pos / spanCount) + 1) == 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

        }
        return false;
    }


    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


}
