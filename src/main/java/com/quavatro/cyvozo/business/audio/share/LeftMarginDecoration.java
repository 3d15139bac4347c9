/*
 * Insets every RecyclerView item by one fixed left offset, which is given in the constructor.
 */
package com.quavatro.cyvozo.business.audio.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftMarginDecoration extends RecyclerView.ItemDecoration {
    private int leftMargin;

    public LeftMarginDecoration(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left edge is assigned, so the other three sides keep the values outRect held on
        // entry.
        outRect.left = leftMargin;
    }
}
