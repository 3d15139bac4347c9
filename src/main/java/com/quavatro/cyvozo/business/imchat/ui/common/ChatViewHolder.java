package com.quavatro.cyvozo.business.imchat.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holder of one chat list item. The four-argument bind is what the adapter calls; by default it
 * runs the full bind, and holders that handle partial updates override it.
 */
public abstract class ChatViewHolder<DATA> extends RecyclerView.ViewHolder {

    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener);

    public void onBind(DATA data, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener,
                       List<Object> payloads) {
        onBind(data, onClickListener, onLongClickListener);
    }
}
