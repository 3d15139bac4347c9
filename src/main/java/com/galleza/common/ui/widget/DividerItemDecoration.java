/*
 * Reserves space for a divider after each list item except the adapter's last, then paints the
 * drawable into that space. getItemOffsets adds the drawable's intrinsic height below each item
 * (vertical) or its intrinsic width to the right (horizontal). onDraw later paints the drawable
 * over those strips. Both methods work out the last position from the adapter's item count on each
 * call and compare it with each child's adapter position, so they agree on which item gets no
 * divider. setDrawable only stores the drawable and asks for no relayout or redraw.
 */
package com.galleza.common.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable after every item but the last, below it for a vertical list
 * (orientation 1, {@link RecyclerView#VERTICAL}) or to its right for a horizontal one (0). Without a
 * drawable nothing is drawn and no space is taken.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable drawable;
    /**
     * Scratch rectangle that getDecoratedBoundsWithMargins refills for each child, so onDraw
     * allocates nothing per frame.
     */
    private final Rect bounds = new Rect();

    public DividerItemDecoration(int orientation) {
        // Only 0 and 1 get through, so every later non-VERTICAL branch is the horizontal case.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager no children are laid out, so there is nothing to paint.
        if (drawable == null || parent.getLayoutManager() == null) {
            return;
        }
        int count = parent.getChildCount();
        // Example: with 5 items, last is 4, and the child at adapter position 4 is skipped; with
        // no adapter, last is -1.
        int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            // The decorated bounds include the offsets from getItemOffsets and the margins, so
            // bounds.bottom or bounds.right is the outer edge of the reserved strip.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == RecyclerView.VERTICAL) {
                // The translation is added so the divider moves with an animating child; bottom
                // 300 with translationY 10.4 gives 310, and a 2px drawable fills 308 to 310 across
                // the parent's width minus padding.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                drawable.setBounds(parent.getPaddingLeft(), bottom - drawable.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                drawable.setBounds(right - drawable.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            drawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        // No drawable or the last item gives a zero inset, matching the items onDraw skips.
        if (drawable == null || parent.getChildAdapterPosition(view) == last) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
        }
    }
}
