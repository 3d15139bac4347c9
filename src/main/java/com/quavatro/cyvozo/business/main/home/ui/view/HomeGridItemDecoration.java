package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid of cells: spacing between the columns and on the outer edges, and spacing
 * above every row but the first. Cells that span the whole row (banners, footers) get none.
 */
public class HomeGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public HomeGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = params.getSpanIndex();
        if (column < 0 || params.getSpanSize() >= spanCount) {
            return;
        }
        // Each cell gives up an equal share so that all columns keep the same width.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        if (position != RecyclerView.NO_POSITION && lookup.getSpanGroupIndex(position, spanCount) > 0) {
            outRect.top = spacing;
        }
    }
}
