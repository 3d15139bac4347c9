/*
 * Pager adapter for a looping banner. With two or more items it reports a huge page count and maps
 * each virtual page back to an item by modulo. Each page is built by a fresh holder from
 * createHolder, which inflates the layout and binds the item. A click reports the real item index.
 */
package com.quavatro.cyvozo.base.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T> extends PagerAdapter {

    /**
     * Builds one page's view, calling initViews right after inflation and before position and
     * viewType are stored.
     */
    public static abstract class ItemHolder<T>{
        protected View itemView;
        protected int position;
        protected int viewType;

        public ItemHolder(LayoutInflater inflater, int position, int viewType){
            try {
                // The view is inflated with no parent. Any exception is only printed, which leaves
                // itemView null.
                itemView = inflater.inflate(getLayoutId(), null);
                if (itemView != null){
                    initViews(itemView);
                }
                this.position = position;
                this.viewType = viewType;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public View getView(){
            return itemView;
        }

        protected abstract void initViews(View rootView);
        public abstract void bind(T data, int currentPosition);

        /**
         * 条目的布局资源id
         */
        protected abstract int getLayoutId();
    }

    private static final String tag = BannerAdapter.class.getSimpleName();
    private ArrayList<T> items;
    protected int viewType;
    protected int layoutHint;

    private OnItemClickListener listener;

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * getDefaultCount is called from this constructor, so an override runs before the subclass's
     * own fields are initialized. The value only sets the starting capacity.
     */
    public BannerAdapter(int type, int layoutHint) {
        items = new ArrayList<>(getDefaultCount());
        this.viewType = type;
        this.layoutHint = layoutHint;
    }

    @Override
    public int getCount() {
        final int size = items.size();
        int count;
        // Integer.MAX_VALUE pages let the pager scroll as if endless. A single item or an empty
        // list gives a plain count of 1 or 0, with no looping.
        if (size > 1) {
            count = Integer.MAX_VALUE;
        } else {
            count = size;
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so new items always show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        ItemHolder<T> holder = createHolder();
        // A null holder yields no page object at all.
        if(holder == null) {
            return null;
        }
        final View itemView = holder.getView();

        // The real index is fixed here and captured by the click listener below, so clicks report
        // the item index, not the virtual page.
        final int realPosition = toRealPosition(position);
        if (itemView != null && listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(view, realPosition);
                }
            });
        }

        T model = items.get(realPosition);
        // bind receives the virtual page number, not the real index.
        holder.bind(model, position);

        if (itemView != null) {
            container.addView(itemView);
        }
        return itemView;
    }

    protected abstract ItemHolder<T> createHolder();

    /**
     * The list must be non-empty, since a zero size makes the modulo throw. Example with 3 items:
     * 7 maps to 1, and -1 gives -1, plus 3, which is 2.
     */
    public int toRealPosition(int position) {
        int realPos = position % items.size();
        if(realPos < 0) {
            realPos += items.size();
        }
        return realPos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the itemView that instantiateItem returned.
        container.removeView((View) object);
    }

    /**
     * Items are copied into the adapter's own list, and null or empty input just clears it.
     */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    protected int getDefaultCount() {
        return 5;
    }
}
