package com.quavatro.cyvozo.common.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the rows of a list: a small gap between rows of one category and a wider one where the
 * category (from the ItemDecorationSource) changes.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private static final int ITEM_SPACE_DP = 8;
    private static final int CATEGORY_SPACE_DP = 16;

    private final ItemDecorationSource source;

    public SpaceItemDecoration(ItemDecorationSource source) {
        this.source = source;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position == 0 || source == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        boolean newCategory = source.getItemCategory(position) != source.getItemCategory(position - 1);
        outRect.set(0, Math.round((newCategory ? CATEGORY_SPACE_DP : ITEM_SPACE_DP) * density), 0, 0);
    }
}
