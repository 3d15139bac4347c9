/*
 * Adds the constructor's spacing above every RecyclerView item except the one at adapter position
 * 0. Left, right and bottom offsets are left untouched.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于recyclerview设置顶部item间距
 */
public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public TopSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) also gets no top offset, the same as position 0.
        if (adapterPosition > 0) {
            outRect.top = spacing;
        }
    }
}
