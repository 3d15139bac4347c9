/*
 * Reserves and paints divider strips around list items. getItemOffsets puts the divider's
 * intrinsic size before position 0 when showFirstDivider is on. It puts the same size after every
 * item except the adapter's last, which gets one only when showLastDivider is on. onDraw applies
 * the same two tests to each attached child and paints into exactly those strips. Both methods
 * recompute the last position from the adapter on each call. The divider and both flags are plain
 * setters that can be changed after the decoration is attached.
 */
package com.galleza.common.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between the items of a list laid out horizontally (0,
 * {@link RecyclerView#HORIZONTAL}) or vertically (1); optionally also before the first item and
 * after the last (both shown unless turned off). Without a drawable nothing is drawn and no space
 * is taken.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable divider;
    private boolean showFirstDivider = true;
    private boolean showLastDivider = true;
    private final Rect bounds = new Rect();

    public ListDividerDecoration(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setShowFirstDivider(boolean show) {
        this.showFirstDivider = show;
    }

    public void setShowLastDivider(boolean show) {
        this.showLastDivider = show;
    }

    /**
     * Chooses width for a horizontal list and height for a vertical one. Callers check that
     * divider is not null first.
     */
    private int size() {
        return orientation == RecyclerView.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The rectangle is zeroed before the null check, so the early return leaves no inset.
        outRect.set(0, 0, 0, 0);
        if (divider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        // Example, vertical list of 3 items with a 2px divider: last is 2; position 0 gets top 2
        // and bottom 2, positions 1 and 2 get bottom 2, and position 2 gets bottom 0 once
        // showLastDivider is false.
        int before = position == 0 && showFirstDivider ? size() : 0;
        int after = position != last || showLastDivider ? size() : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int last = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount() - 1;
        int size = size();
        // Only attached children are painted, so strips of off-screen items cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // These are the same conditions as in getItemOffsets, so paint lands only in space
            // that was reserved.
            if (position == 0 && showFirstDivider) {
                draw(c, parent, child, true, size);
            }
            if (position != last || showLastDivider) {
                draw(c, parent, child, false, size);
            }
        }
    }

    /**
     * The leading strip occupies the first size pixels of the decorated bounds, and the trailing
     * strip the last size pixels. With bounds.bottom 400, size 2 and no translation, the trailing
     * strip spans 398 to 400. Adding the child's translation keeps the strips attached to the
     * child during item animations.
     */
    private void draw(Canvas c, RecyclerView parent, View child, boolean leading, int size) {
        if (orientation == RecyclerView.HORIZONTAL) {
            int edge = leading ? bounds.left + Math.round(child.getTranslationX())
                    : bounds.right + Math.round(child.getTranslationX()) - size;
            divider.setBounds(edge, parent.getPaddingTop(), edge + size, parent.getHeight() - parent.getPaddingBottom());
        } else {
            int edge = leading ? bounds.top + Math.round(child.getTranslationY())
                    : bounds.bottom + Math.round(child.getTranslationY()) - size;
            divider.setBounds(parent.getPaddingLeft(), edge, parent.getWidth() - parent.getPaddingRight(), edge + size);
        }
        divider.draw(c);
    }
}
