/*
 * Wraps a header or footer row view for the recycler list. bindData is empty, so the row ignores
 * the item and position and keeps what its view already shows.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter;

import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;

/**
 * Header 和 Footer 共用的 ViewHolder，不绑定数据
 */
public class HeaderAndFooterViewHolder extends BaseRecycleViewHolder {
    public HeaderAndFooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object object, int position) {

    }
}
