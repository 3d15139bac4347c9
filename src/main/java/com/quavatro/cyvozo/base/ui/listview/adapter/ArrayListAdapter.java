package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an array list of items. Each row is drawn by a {@link Holder} that the
 * subclass makes in {@link #createHolder}; a row view keeps its holder as its tag, so a reused row
 * is only bound again.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected List<T> list = new ArrayList<>();

    public ArrayListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /** The holder of a new row for this position. */
    protected abstract Holder<T> createHolder(int position, LayoutInflater inflater);

    /** Replaces the items. */
    public void setData(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Adds items after the ones shown. */
    public void appendData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder<T> holder;
        if (convertView != null && convertView.getTag() instanceof Holder) {
            holder = (Holder<T>) convertView.getTag();
        } else {
            holder = createHolder(position, inflater);
            holder.getRootView().setTag(holder);
        }
        holder.bind(getItem(position), position);
        return holder.getRootView();
    }

    /** Draws one row. */
    public abstract static class Holder<T> {
        public abstract View getRootView();

        public abstract void bind(T data, int position);
    }

    /** A row inflated from its own layout ({@link #getLayoutId}), whose views are found with {@link #findView}. */
    public abstract static class ItemHolder<T> extends Holder<T> {
        private final View rootView;

        public ItemHolder(LayoutInflater inflater) {
            rootView = inflater.inflate(getLayoutId(), null, false);
        }

        public abstract int getLayoutId();

        protected View findView(int id) {
            return rootView.findViewById(id);
        }

        @Override
        public View getRootView() {
            return rootView;
        }
    }
}
