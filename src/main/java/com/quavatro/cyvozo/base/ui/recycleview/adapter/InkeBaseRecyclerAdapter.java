package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

/**
 * A BaseRecyclerAdapter whose rows bind through bindItemHolder, and whose items can be read from
 * outside.
 */
public abstract class InkeBaseRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public InkeBaseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void bindItem(BaseRecyclerHolder<T> holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(BaseRecyclerHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }
}
