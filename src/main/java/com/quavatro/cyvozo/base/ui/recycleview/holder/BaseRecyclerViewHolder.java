package com.quavatro.cyvozo.base.ui.recycleview.holder;

import android.view.View;

/**
 * A BaseRecyclerHolder for contribution rows: the inner end of the bind chain is
 * bindContribution, which the row holders override.
 */
public class BaseRecyclerViewHolder<T> extends BaseRecyclerHolder<T> {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onGetData(T data, int position) {
        bindContribution(data, position);
    }

    public void bindContribution(T data, int position) {
    }
}
