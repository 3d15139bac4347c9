/*
 * Holds the rows as one List that setData swaps in by reference and that the add, insert, remove
 * and clear methods change in place, each followed by the matching notify call. Holder creation
 * runs down the chain of create hooks from onCreateViewHolder, which then attaches a row click
 * listener to BaseRecyclerHolder rows that have none. Binding runs onBindViewHolder, dispatchBind,
 * bindItem, then the holder's bindData, with the item looked up by getItem.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of T. Subclasses make their holders through one of the create hooks
 * (onCreateHolder, createHolder, createItemHolder, onCreateItemHolder, onCreateItemViewHolder,
 * dispatchCreate; the first one a subclass overrides wins) and bind through bindItem / dispatchBind,
 * which by default hands the row's item to the holder. A click on a row goes to the listener set
 * with setOnItemClick.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * context and mContext hold the same Context; inflater, mInflater and layoutInflater all hold
     * the one LayoutInflater made from it in the constructor.
     */
    protected Context context;
    protected Context mContext;
    protected LayoutInflater inflater;
    protected LayoutInflater mInflater;
    protected LayoutInflater layoutInflater;
    /**
     * Never null: it starts empty, and setData puts a fresh empty list in place of null.
     */
    protected List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mInflater = this.inflater;
        this.layoutInflater = this.inflater;
    }

    public Context getContext() {
        return context;
    }

    public void setData(List<T> list) {
        // The caller's list is kept, not copied, so later addData, removeItem or clear calls
        // change that same list.
        data = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: with 5 items and 3 added, start is 5 and rows 5 to 7 are announced as inserted.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void appendData(List<T> list) {
        addData(list);
    }

    /**
     * getData, getDataList, getItems and getDatas all return the live list; a caller who changes
     * it must send the matching notify call.
     */
    public List<T> getData() {
        return data;
    }

    public List<T> getDataList() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public List<T> getDatas() {
        return data;
    }

    public int getDataCount() {
        return data.size();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    protected T getItem(int position) {
        // Out-of-range positions give null instead of throwing, so a holder may be bound with a
        // null item.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = onCreateHolder(parent, viewType);
        // A holder that listens on its own row keeps its listener.
        if (holder instanceof BaseRecyclerHolder && !holder.itemView.hasOnClickListeners()) {
            // The position is read at click time, not when the holder is made, because a holder is
            // reused for other rows; a click while the holder has no adapter position
            // (NO_POSITION) is dropped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, (BaseRecyclerHolder) holder, position);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * By default each hook only calls the next one; dispatchCreate, at the end of the chain, no
     * longer gets the viewType.
     */
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return dispatchCreate(parent);
    }

    public RecyclerView.ViewHolder dispatchCreate(ViewGroup parent) {
        // Reached only when a subclass overrides none of the create hooks.
        throw new IllegalStateException(getClass().getName() + " makes no view holder");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dispatchBind(holder, position);
    }

    public void dispatchBind(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not BaseRecyclerHolder get no binding here.
        if (holder instanceof BaseRecyclerHolder) {
            bindItem((BaseRecyclerHolder<T>) holder, position);
        }
    }

    public void bindItem(BaseRecyclerHolder<T> holder, int position) {
        holder.bindData(getItem(position), position);
    }

    /** Appends one item and shows it at the end. */
    public void addData(T item) {
        data.add(item);
        // Example: with 4 items the new one lands at index 4, and position 4 is announced.
        notifyItemInserted(data.size() - 1);
    }

    /** Inserts one item at position and shows it there. */
    public void insertItem(T item, int position) {
        addData(item, position);
    }

    /** Removes the item at position. */
    public void removeItem(int position) {
        // Invalid positions are ignored without any notify call.
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clearData() {
        clear();
    }

    public int getDataSize() {
        return data.size();
    }

    /** Inserts one item at position and shows it there. */
    public void addData(T item, int position) {
        // Unlike removeItem, position is not checked: outside 0 to size the list throws
        // IndexOutOfBoundsException before anything is notified.
        data.add(position, item);
        notifyItemInserted(position);
    }
}
