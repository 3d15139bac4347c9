/*
 * Base adapter for a ViewPager that pages through a list of items of type T. If there are two or
 * more items, the page count is set to Integer.MAX_VALUE, and pager positions are folded back onto
 * list indices with toRealPosition, so swiping loops endlessly. For each page, instantiateItem
 * asks the subclass for a new PageHolder, which inflates its layout and binds one item.
 * destroyItem removes the page again. Because getItemPosition returns POSITION_NONE, calling
 * setData rebuilds every page.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ImageBannerBasePagerAdapter<T> extends PagerAdapter {

    private static final String TAG = ImageBannerBasePagerAdapter.class.getSimpleName();

    /**
     * Maps pager positions to the views now attached: an entry is added in instantiateItem and
     * removed in destroyItem.
     */
    private HashMap<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
    private ArrayList<T> dataList;
    protected int itemWidth;
    protected int itemHeight;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public ImageBannerBasePagerAdapter(int width, int height) {
        super();
        this.dataList = new ArrayList<T>(getPreloadCount());
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @Override
    public int getCount() {
        int count = dataList.size();
        // With 0 or 1 items the real count is returned, so a single item does not loop.
        if (count > 1) {
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        viewCache.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as stale makes notifyDataSetChanged destroy and re-create all pages
        // with the new data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // No holder is reused: each page gets a newly inflated view.
        final PageHolder<T> viewHolder = createViewHolder();
        View pagerView = viewHolder.getItemView();
        final int pos = toRealPosition(position);
        // The listener is attached only if one is set when the page is created. It reports the
        // real list index, not the pager position.
        if (pagerView != null && itemClickListener != null) {
            pagerView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
        // The holder gets the data at the real index but the raw pager position, which can be far
        // beyond the list size.
        viewHolder.bindData(dataList.get(pos), position);
        viewCache.put(position, pagerView);
        container.addView(pagerView);
        return pagerView;
    }

    /**
     * 数据列表的初始容量，子类可重写
     */
    protected int getPreloadCount() {
        return 5;
    }

    /**
     * Requires a non-empty list, because a size of 0 would make the modulo throw
     * ArithmeticException. With 3 items, position 7 gives 1, and position -1 gives -1 + 3 = 2.
     */
    public int toRealPosition(int position) {
        int realCount = dataList.size();
        int realPosition = position % realCount;
        if (realPosition < 0)
            realPosition += realCount;
        return realPosition;
    }

    protected abstract PageHolder<T> createViewHolder();

    public void setData(List<T> data) {
        // The given list is copied into the adapter's own list; null or an empty list leaves no
        // items.
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public static abstract class PageHolder<T> {
        protected View itemView;
        int itemWidth;
        int itemHeight;

        /**
         * initViews runs before itemWidth and itemHeight are set, so it sees them as 0. Subclass
         * fields assigned after super() are also still unset inside it.
         */
        public PageHolder(LayoutInflater layoutInflater, int width, int height) {
            itemView = layoutInflater.inflate(getLayoutId(), null);
            initViews(itemView);
            itemWidth = width;
            itemHeight = height;
        }

        public View getItemView() {
            return itemView;
        }

        protected abstract int getLayoutId();

        protected abstract void initViews(View pagerView);

        public abstract void bindData(T data, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
