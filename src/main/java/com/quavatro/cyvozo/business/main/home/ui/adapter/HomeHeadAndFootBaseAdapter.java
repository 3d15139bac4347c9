/*
 * Wraps a content list with fixed header and footer views, laying out adapter positions as headers
 * first, then data rows, then footers. Header and footer views live in sparse arrays whose keys
 * double as their view types. That lets createItemHolder tell them apart from content types and
 * wrap the stored view in a FixedViewHolder, while other types go to the subclass's
 * createContentViewHolder. Binding skips header and footer positions, and getItemModel returns
 * null for them, so subclasses handle only data rows.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;

public abstract class HomeHeadAndFootBaseAdapter extends InkeBaseRecyclerAdapter {
    /**
     * Keys are the view types reported for header positions; values are the views shown there.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    Context context;

    @Override
    public Object getItem(int i) {
        return getItemModel(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItemHolder((BaseRecyclerHolder) holder, i);
    }

    public HomeHeadAndFootBaseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private boolean isHeaderPosition(int i) {
        return i < getHeaderCount();
    }

    private boolean isFooterPosition(int i) {
        // Everything at or past headers plus data is a footer; for example, 1 header and 10 rows
        // make positions 11 and up footers.
        return i >= getHeaderCount() + getDataCount();
    }

    public int getDataCount() {
        return super.getItemCount();
    }

    public int getHeaderCount() {
        return this.headerViews.size();
    }

    public int getFooterCount() {
        return this.footerViews.size();
    }

    /**
     * SparseArrayCompat keeps keys sorted ascending, so keyAt(size - 1) is the largest. Footers
     * added as 200000 and 200001 still leave 200002 for the next one after 200000 is removed.
     * Since createItemHolder checks footerViews before content types, a content type equal to a
     * footer key would get the footer view.
     */
    public void addFooterView(View view) {
        // Each new footer takes the key after the largest key in use, so keys stay unique.
        SparseArrayCompat<View> footers = this.footerViews;
        // Footer view types are keyed from 200000 upward.
        footers.put(footers.size() == 0 ? 200000 : footers.keyAt(footers.size() - 1) + 1, view);
    }

    public void removeFooterView(View view) {
        if (view != null) {
            int index = this.footerViews.indexOfValue(view);
            if (index > -1) {
                // Converts the footer index to its adapter position so notifyItemRemoved names the
                // right row; for example, 2 headers, 8 rows and footer index 0 give 10. The next
                // line subtracts the same offset to get back the array index.
                index = (getHeaderCount() + getDataCount()) + index;
                this.footerViews.removeAt(index - (getHeaderCount() + getDataCount()));
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    public int getItemViewType(int i) {
        if (isHeaderPosition(i)) {
            // Keys come back in ascending order, so header i's view type is the i-th smallest key.
            return this.headerViews.keyAt(i);
        }
        if (isFooterPosition(i)) {
            return this.footerViews.keyAt(i - (getHeaderCount() + getDataCount()));
        }
        return super.getItemViewType(i);
    }

    public RecycleViewItem getItemModel(int i) {
        if (isHeaderPosition(i)) {
            return null;
        }
        if (isFooterPosition(i)) {
            return null;
        }
        // Shifts past the headers so that data index 0 is the first row after them.
        return (RecycleViewItem) super.getItem(i - getHeaderCount());
    }

    @Override
    public BaseRecyclerHolder createItemHolder(ViewGroup viewGroup, int i) {
        // View types are looked up as keys in both sparse arrays first, so header and footer
        // holders never reach createContentViewHolder.
        if (this.headerViews.get(i) != null) {
            return new FixedViewHolder(this.headerViews.get(i));
        }
        if (this.footerViews.get(i) != null) {
            return new FixedViewHolder(this.footerViews.get(i));
        }
        return createContentViewHolder(viewGroup, i);
    }

    @Override
    public void bindItemHolder(BaseRecyclerHolder baseRecyclerHolder, int i) {
        if (!isHeaderOrFooter(i)) {
            super.bindItemHolder(baseRecyclerHolder, i);
        }
    }

    @Override
    public int getItemCount() {
        // For example, no headers, one load-more footer and 10 rows give 11 positions.
        return (getHeaderCount() + getFooterCount()) + getDataCount();
    }

    public boolean isHeaderOrFooter(int i) {
        return isHeaderPosition(i) || isFooterPosition(i);
    }

    public abstract BaseRecyclerHolder createContentViewHolder(ViewGroup viewGroup, int i);

    public static class FixedViewHolder extends BaseRecyclerHolder {
        public FixedViewHolder(View view) {
            super(view);
        }

        /**
         * Fixed views carry their own content, so there is nothing to bind.
         */
        @Override
        public void bind(Object obj, int i) {
        }
    }
}
