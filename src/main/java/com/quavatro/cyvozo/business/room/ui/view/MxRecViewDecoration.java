/*
 * Adds a left inset of the given size to each item of a RecyclerView.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * 规定众妹RecyclerView的itemDecoration
 */
public class MxRecViewDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public MxRecViewDecoration(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left side is set; the other sides keep the values passed in.
        outRect.left = dividerHeight;
    }
}
