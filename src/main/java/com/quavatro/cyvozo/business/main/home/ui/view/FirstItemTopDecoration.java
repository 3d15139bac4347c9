/*
 * Gives each RecyclerView item a top offset. The item at adapter position 0 gets a fixed value
 * computed by DensityUtils.dp2px from 5. Every other item gets the spacing passed to the
 * constructor.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

public class FirstItemTopDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public FirstItemTopDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a view that is
        // being removed; such a view takes the else branch and gets the configured spacing.
        if (adapterPosition == 0) {
            outRect.top = DensityUtils.dp2px(ResourceUtils.getAppContext(), 5.0F);
        } else {
            outRect.top = spacing;
        }
    }
}
