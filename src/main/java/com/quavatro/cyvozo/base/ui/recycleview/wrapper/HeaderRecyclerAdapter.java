/*
 * Places a list of header views at positions 0 to n-1, ahead of the wrapped adapter's rows, which
 * start at position n. Each header gets its own view type, HEADER_TYPE_BASE plus its index, and a
 * plain holder around the header view itself. Every other view type, holder creation and bind goes
 * to the wrapped adapter, with the position shifted down by n. An observer on the wrapped adapter
 * repeats its change events here, shifted up by n.
 */
package com.quavatro.cyvozo.base.ui.recycleview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of a wrapped adapter. Changes of the wrapped adapter's data
 * reach the list shifted by the header count.
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A wrapped view type from this value up to this value plus the header count minus one would
     * be taken for a header.
     */
    private static final int HEADER_TYPE_BASE = 100000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter wrapped;
    private final List<View> headers = new ArrayList<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    public HeaderRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.wrapped = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, a change at wrapped position 3 is reported at list
                // position 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh rather than shifted.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // The new header is last among the headers, at index n-1, so every wrapped row moves down
        // by one.
        notifyItemInserted(headers.size() - 1);
    }

    /** The header views changed their content: they are laid out again. */
    public void notifyHeaderChanged() {
        if (!headers.isEmpty()) {
            notifyItemRangeChanged(0, headers.size(), headers);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int index = viewType - HEADER_TYPE_BASE;
        if (index >= 0 && index < headers.size()) {
            View header = headers.get(index);
            // A view can have only one parent, so the header is detached from any earlier one
            // before a new holder wraps it.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding, since their holder is the header view itself.
        if (position >= headers.size()) {
            wrapped.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount();
    }
}
