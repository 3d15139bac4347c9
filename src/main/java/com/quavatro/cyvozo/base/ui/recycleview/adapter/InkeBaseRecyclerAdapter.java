package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

/**
 * A BaseRecyclerAdapter whose rows bind through bindItemHolder, and whose items can be read from
 * outside. A row held as a RecycleViewItem takes that item's type as its view type, and its
 * holder is handed the object the item wraps.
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
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof RecycleViewItem) {
            return ((RecycleViewItem) item).getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void bindItem(BaseRecyclerHolder<T> holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(BaseRecyclerHolder holder, int position) {
        Object item = getItem(position);
        holder.bindData(item instanceof RecycleViewItem ? ((RecycleViewItem) item).getData() : item, position);
    }
}
