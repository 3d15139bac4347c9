/*
 * Adds a fixed left inset, in pixels, to every item of the RecyclerView it decorates, leaving the
 * other three sides at zero.
 */
package com.quavatro.cyvozo.business.audio.share;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ShareLabelDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;

    public ShareLabelDecoration(int left) {
        this.leftOffset = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.leftOffset;
    }
}
