/*
 * ViewPager adapter that builds one BaseTabView per TabPage through TabViewFactory. Each view is
 * cached under its tab key, or under the fixed id "samecity", so a removed page is added back
 * instead of rebuilt. Titles and cache keys come from categories, which must line up index by
 * index with pageItems. notifyDataSetChanged makes the pager rebuild the current items.
 */
package com.quavatro.cyvozo.mechanism.tabsdk;

import android.annotation.SuppressLint;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.util.TabViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private List<TabPage> pageItems;

    private int cachedCount;

    private BaseTabView parentView;

    @SuppressLint("UseSparseArrays")
    private HashMap<String, BaseTabView> viewCache;

    private ArrayList<TabCategory> categories;

    private int topPadding;

    private int currentPosition;

    @Override
    public int getCount() {
        // A null page list counts as zero pages.
        return pageItems == null ? 0 : pageItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        TabPage pp = pageItems.get(position);
        String tabKey = categories.get(position).getTab_key();
        String id = categories.get(position).getTab_id();

        // 如果当前已装配
        BaseTabView view;

        //id为同城的缓存
        if ("samecity".equals(id) && viewCache.containsKey(id)) {
            view = viewCache.get(id);

        } else if (viewCache.containsKey(tabKey)) {
            view = viewCache.get(tabKey);
        } else { // 装配页面
            view = TabViewFactory.createTabView(container.getContext(), pp.pageClass, pp.param);
            view.setViewParam(pp.param);
            view.setParentView(parentView);
            // The visible page is initialized at once; other pages are initialized here only when
            // they are not marked lazyInit.
            if (position == currentPosition) {
                view.init();
            } else if (!view.lazyInit) {
                view.init();
            }
            /*缓存，同城的key固定为samecity*/
            if ("samecity".equals(id)) {
                viewCache.put(id, view);
            } else {
                viewCache.put(tabKey, view);
            }
        }
        //固定头部高度
        if (!"feed".equals(id)) {
            view.setPadding(0, topPadding, 0, 0);
        }
        // A cached view may still be attached here; adding it again would fail, because a View can
        // have only one parent.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }
        return view;
    }

    private ViewGroup container;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions outside categories are ignored, leaving the view in place.
        if (CollectionUtils.isEmpty(categories) || position < 0 || position >= categories.size()) {
            return;
        }
        String id = categories.get(position).getTab_id();
        //同城的tab
        if ("samecity".equals(id)) {
            // Removal only detaches the view; it stays in viewCache for reuse, and errors are only
            // logged.
            try {
                container.removeView(viewCache.get("samecity"));
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        } else {
            try {
                container.removeView(viewCache.get(categories.get(position).getTab_key()));
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // With null or empty categories the title is an empty string.
        if (categories != null && categories.size() != 0) {
            title = categories.get(position).getTab_title();
        }
        return title;
    }

    @Override
    public void notifyDataSetChanged() {
        // Snapshots the page count so that getItemPosition can report that many items as changed.
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. With 4 pages, the next 4 calls return it, so the pager
        // re-instantiates those items; later calls fall back to the default.
        if (cachedCount > 0) {
            cachedCount--;
            return -2;
        }
        return super.getItemPosition(object);
    }

    /**
     * Pairs the class TabViewFactory should build with the ViewParam given to that view.
     */
    public static class TabPage {
        public Class<?> pageClass;
        public ViewParam param;
    }

}
