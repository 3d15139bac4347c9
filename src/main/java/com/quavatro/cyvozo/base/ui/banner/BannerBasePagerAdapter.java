/*
 * Base PagerAdapter for banners that scroll in an endless loop. With more than one item it reports
 * Integer.MAX_VALUE pages and maps each pager position back into the item list with a modulo.
 * Subclasses supply a new ViewHolder for every page. instantiateItem binds that holder to its
 * item, attaches the click listener and adds its view to the container, and destroyItem removes
 * the view again. setItems replaces the list, and because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild every page.
 */
package com.quavatro.cyvozo.base.ui.banner;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * des: banner viewpager adapter
 * 注：banner数量大于1时，getCount返回Integer.MAX_VALUE以实现循环滚动
 **/

public abstract class BannerBasePagerAdapter<T> extends PagerAdapter {

    private static final String TAG =
            BannerBasePagerAdapter.class.getSimpleName();

    protected int itemWidth;    //itemView width
    protected int itemHeight;   //itemView height
    /**
     * getInitialCapacity runs during field initialisation, before any subclass constructor, so an
     * override cannot depend on subclass fields.
     */
    private ArrayList<T> items = new ArrayList<>(getInitialCapacity());
    private OnItemClickListener onItemClickListener;

    public BannerBasePagerAdapter(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    protected int getInitialCapacity() {
        return 5;
    }

    protected abstract ViewHolder<T> createViewHolder();

    public OnItemClickListener getOnItemClickListener() {

        return this.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {

        this.onItemClickListener = mOnItemClickListener;
    }

    /**
     * Returns 0 pages for no items, 1 page for one item, and Integer.MAX_VALUE pages for two or
     * more, which lets the banner loop.
     */
    @Override public int getCount() {
        int size = items.size();
        if (size > 1) {
            size = Integer.MAX_VALUE;
        }
        return size;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Marking every page as changed forces the pager to recreate all pages after setItems.
     */
    @Override public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key object, so the page matches only
        // when it is that same view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new holder is created for every page and views are not reused; a null holder or a null
        // view returns null and adds nothing to the container.
        ViewHolder<T> holder = createViewHolder();
        View layout = null;

        if (holder != null) {

            layout = holder.getItemView();

            // The list index is computed once and captured by the click handler, so clicks report
            // the list index while bindData receives the raw pager position.
            final int pos = getRealPosition(position);
            // The click handler is attached only when a listener is already set at creation time,
            // but it reads the field again on each click.
            if (layout != null && onItemClickListener != null) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, pos);
                        }
                    }
                });
            }

            holder.bindData(items.get(pos), position);

            if (layout != null) {
                container.addView(layout);
            }
        }

        return layout;
    }

    /**
     * Wraps a pager position into the list, for example position 7 with 3 items gives 1 and
     * position -1 gives 2; with an empty list the modulo throws ArithmeticException.
     */
    public int getRealPosition(int position) {
        int realPos = position % items.size();

        if (realPos < 0) {
            realPos += items.size();
        }
        return realPos;
    }

    /**
     * Holds the view of one banner item, inflated from {@link #getLayoutId()}.
     */
    public abstract static class ViewHolder<T> {
        protected View itemView;
        protected int width;
        protected int height;

        /**
         * getLayoutId and initViews are called from this constructor, before subclass fields are
         * set. The view is inflated with no parent, and any exception is printed and swallowed,
         * which leaves itemView null.
         */
        public ViewHolder(LayoutInflater inflater, int width, int height) {
            try {
                itemView = inflater.inflate(getLayoutId(), null);
                if (itemView != null) {
                    initViews(itemView);
                }
                this.width = width;
                this.height = height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public View getItemView() {

            return itemView;
        }

        protected abstract int getLayoutId();

        protected abstract void initViews(View v);

        /**
         * Invoked by {@link BannerBasePagerAdapter#instantiateItem(ViewGroup, int)}
         * to bind the item value to the views of the layout.
         * @param value item value
         * @param realPos pager position of the item
         */
        public abstract void bindData(T value, int realPos);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Copies the given elements into the adapter's own list; a null or empty list simply clears
     * the banner.
     */
    public void setItems(List<T> itemList) {
        items.clear();
        if (itemList != null && itemList.size() > 0) {
            items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it show up only after notifyDataSetChanged.
     */
    public ArrayList<T> getItems() {
        return items;
    }
}
