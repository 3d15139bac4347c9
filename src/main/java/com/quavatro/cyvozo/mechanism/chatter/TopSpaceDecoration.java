/*
 * Gives every list item the same fixed top inset in pixels, which adds a gap above each row and
 * leaves the other sides untouched.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;

    public TopSpaceDecoration(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = this.topOffset;
    }
}
