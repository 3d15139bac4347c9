/*
 * Wraps an item view for a recycler list. onBind ignores its item and position, so binding leaves
 * the view unchanged.
 */
package com.quavatro.cyvozo.business.main.recommend.viewholder;

import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

public class RecommendViewHolder extends BaseRecyclerHolder {
    public RecommendViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Object item, int position) {
    }
}
