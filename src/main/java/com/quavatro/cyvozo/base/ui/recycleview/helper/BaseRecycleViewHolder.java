package com.quavatro.cyvozo.base.ui.recycleview.helper;

import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

/**
 * A BaseRecyclerHolder with two more bind hooks at the inner end of the chain: onBindData, then
 * setModel.
 */
public class BaseRecycleViewHolder<T> extends BaseRecyclerHolder<T> {

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onGetData(T data, int position) {
        onBindData(data, position);
    }

    public void onBindData(T data, int position) {
        setModel(data, position);
    }

    public void setModel(T data, int position) {
    }
}
