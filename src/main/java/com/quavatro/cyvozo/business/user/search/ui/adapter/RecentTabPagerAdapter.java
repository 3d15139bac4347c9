/*
 * Supplies the pages of a tab ViewPager. pageInfos and tabCategories are parallel lists read by
 * the same position. Each page's BaseTabView is created once and cached by its tab key.
 * destroyItem only detaches the view from the container, and instantiateItem later reattaches the
 * cached view. selectTab initializes the chosen tab again, shows it and hides every other tab that
 * has been created. The default page is the only one shown when it is first created, so
 * setDefaultIndex must be called before that page is instantiated.
 */
package com.quavatro.cyvozo.business.user.search.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.common.util.TabViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;
import com.quavatro.cyvozo.mechanism.tabsdk.TabViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最近记录的标签页适配器
 */

public class RecentTabPagerAdapter extends PagerAdapter {

    /**
     * getCount is based on this list, but positions also index tabCategories, so tabCategories
     * must be at least as long.
     */
    private List<TabPageInfo> pageInfos;

    private ArrayList<TabCategory> tabCategories;

    private BaseTabView parentView;

    private ViewGroup container;

    /**
     * Cached views are never evicted, and two categories that share a key would share one view.
     */
    private HashMap<String, BaseTabView> viewCache = new HashMap<>();


    private int defaultPosition = 0;

    public static class TabPageInfo {
        public Class<?> tabClass;
        public ViewParam viewParam;

        public TabPageInfo(Class<?> clazz, ViewParam param) {
            tabClass = clazz;
            viewParam = param;
        }
    }

    public RecentTabPagerAdapter(List<TabPageInfo> pageInfos, ArrayList<TabCategory> tabCategories) {
        this.pageInfos = pageInfos;
        this.tabCategories = tabCategories;
    }

    @Override
    public int getCount() {
        return pageInfos == null ? 0 : pageInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view itself, so identity is enough to match them.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        this.container = container;
        BaseTabView view = null;

        TabPageInfo pageInfo = pageInfos.get(position);

        String key = tabCategories.get(position).getTab_key();
        String id = tabCategories.get(position).getTab_id();
        // A cached view skips creation, setup and init, and is only reattached below.
        if (viewCache.containsKey(key)) {
            view = viewCache.get(key);
        } else {
            // The live tab prefers a view from TabViewProvider. If that service is absent or
            // returns null, it falls back to the factory, and only the service view gets
            // prepare().
            if ("live".equals(id)) { // 判断是否为直播tab
                TabViewProvider sdkManager = ServiceCenter.get(TabViewProvider.class);
                if (sdkManager != null) {
                    view = sdkManager.createTabView(container.getContext());
                }
                if (view != null) {
                    view.setViewParam(pageInfo.viewParam);
                    view.prepare();
                } else {
                    view = TabViewFactory.create(container.getContext(), pageInfo.tabClass, pageInfo.viewParam);
                    view.setViewParam(pageInfo.viewParam);
                }
            } else {
                view = TabViewFactory.create(container.getContext(), pageInfo.tabClass, pageInfo.viewParam);
                view.setViewParam(pageInfo.viewParam);
            }

            view.setParentView(parentView);

            // The default page is always initialized and shown. Other pages are initialized only
            // if that has not happened yet, and they stay hidden until selectTab.
            if (position == defaultPosition) {
                view.init();
                view.show();
            } else {
                if (!view.initialized) {
                    view.init();
                }
            }

            viewCache.put(tabCategories.get(position).getTab_key(), view);

        }

        // A cached view may still be attached. Adding a view that already has a parent throws
        // IllegalStateException, so the add is skipped in that case.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        String key = tabCategories.get(position).getTab_key();
        // The view is removed but stays in viewCache, so the page keeps its state when it comes
        // back.
        container.removeView(viewCache.get(key));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title is returned when there are no categories.
        String title = "";
        if (tabCategories != null && tabCategories.size() != 0) {
            title = tabCategories.get(position).getTab_title();
        }

        return title;
    }


    public void setDefaultIndex(int index) {
        this.defaultPosition = index;
    }

    /**
     * This returns null for any page that has never been instantiated.
     */
    public BaseTabView getTabView(int index) {
        BaseTabView view = null;
        if (viewCache == null || tabCategories == null) {
            return null;
        }
        view = viewCache.get(tabCategories.get(index).getTab_key());
        return view;
    }

    public void selectTab(int index) {
        BaseTabView view = getTabView(index);
        if (view != null) {
            // init is called on every selection, and views are expected to ignore repeats.
            // Exceptions are printed and swallowed, so the visibility update below still runs.
            try {
                view.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateVisibility(index);
    }

    private void updateVisibility(int index) {
        if (tabCategories == null || tabCategories.size() == 0) {
            return;
        }
        int count = tabCategories.size();
        // This walks every category, shows the selected tab and hides the others. Tabs that were
        // never created are skipped, and each call sits in its own try, so one failure does not
        // stop the rest.
        for (int i = 0; i < count; i++) {
            BaseTabView view = getTabView(i);
            if (view == null) {
                continue;
            }
            try {
                if (i == index) {
                    view.show();
                } else {
                    view.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
