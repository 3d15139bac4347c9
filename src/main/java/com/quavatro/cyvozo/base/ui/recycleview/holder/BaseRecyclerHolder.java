package com.quavatro.cyvozo.base.ui.recycleview.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that binds one item of type T. Subclasses override one of the bind hooks; the
 * hooks call each other from the outermost (bindData) inwards, so whichever hook an adapter calls
 * reaches the one a holder overrides: bindData, onBind, bind, bindItem, onGetData.
 */
public class BaseRecyclerHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void bindData(T data, int position) {
        onBind(data, position);
    }

    public void onBind(T data, int position) {
        bind(data, position);
    }

    public void bind(T data, int position) {
        bindItem(data, position);
    }

    public void bindItem(T data, int position) {
        onGetData(data, position);
    }

    public void onGetData(T data, int position) {
    }

    /** Binds one item when an adapter hands it over directly (after sizing the row itself). */
    public void setModel(T data, int position) {
        bindData(data, position);
    }

    /** Called when the holder's view leaves the window. */
    public void onDetach() {
    }

    /** Called when the holder is recycled. */
    public void onRecycle() {
    }
}
