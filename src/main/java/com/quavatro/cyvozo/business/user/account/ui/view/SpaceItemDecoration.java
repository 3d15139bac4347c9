/*
 * Adds a gap of space pixels after each item except the last: below the item in vertically
 * scrolling lists, to its right otherwise.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a fixed gap after every item of a list but the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Skips the last item and views with no adapter position, such as views being removed:
        // with 5 items, positions 0 to 3 get the gap and 4 does not.
        if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A missing layout manager counts as horizontal, so the gap goes to the right.
        if (manager != null && manager.canScrollVertically()) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
