/*
 * Wraps another RecyclerView adapter and puts header views before its rows and footer views after
 * them, all in one position space. Each position is classed by the header count and the inner item
 * count. Header and footer rows use their map keys as view types, and every other position is
 * shifted down by the header count before it goes to the inner adapter. Those keys let
 * onCreateViewHolder pick the stored view back out by type.
 */
package com.quavatro.cyvozo.base.ui.recycleview.wrapper;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Keyed by view type, with keys kept sorted, so keyAt(i) gives the i-th header's type.
     */
    private SparseArrayCompat<View> headerViews    = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews    = new SparseArrayCompat<>();
    private RecyclerView.Adapter    wrappedAdapter = null;
    
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type is checked against the header and footer keys first, so the inner adapter's types
        // must not equal any such key or its rows would be built from that stored view.
        if (headerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }
    
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // With two headers (types 100000 and 100001), position 1 returns 100001.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // With 2 headers and 5 inner items, the first footer sits at position 7, which maps to
            // footer index 7 - 2 - 5 = 0.
            return footerViews.keyAt(position - getHeaderCount() - getRealItemCount());
        }
        
        return wrappedAdapter.getItemViewType(position - getHeaderCount());
    }
    
    private int getRealItemCount() {
        return wrappedAdapter.getItemCount();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header and footer rows are fixed views, so there is nothing to bind.
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        
        wrappedAdapter.onBindViewHolder(viewHolder, position - getHeaderCount());
    }
    
    
    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getRealItemCount();
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.bindSpanSize(wrappedAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int type = getItemViewType(position);
                if (headerViews.get(type) != null) {
                    return layoutManager.getSpanCount();
                } else if (footerViews.get(type) != null) {
                    return layoutManager.getSpanCount();
                }
                
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }
    
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only inner rows reach the inner adapter's attach callback.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            SpanUtils.setFullSpan(holder);
        } else {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }
    
    
    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }
    
    private boolean isFooterPosition(int position) {
        // No upper bound is checked, so any position past the inner items counts as a footer.
        return position >= getHeaderCount() + getRealItemCount();
    }
    
    /**
     * The key is the current header count plus 100000, so headers get 100000, 100001 and so on in
     * the order added, and they show in that order.
     */
    public void addHeaderView(View view) {
        // header view types start at 100000
        headerViews.put(headerViews.size() + 100000, view);
    }
    
    public int getHeaderCount() {
        return headerViews.size();
    }
    
    public int getFooterCount() {
        return footerViews.size();
    }
    
    /**
     * Notifies a full data change on the wrapper itself, so the RecyclerView recomputes every row
     * after headers or the inner data change.
     */
    public void refresh() {
        super.notifyDataSetChanged();
    }
}
