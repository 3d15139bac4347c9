/*
 * Builds and caches one BaseTabView per pager page, keyed by the tab_key of the TabCategory at the
 * same position as its TabItem, so both lists must stay aligned. instantiateItem creates each view
 * once and reuses it afterwards. destroyItem only detaches the view, so a page that comes back
 * re-attaches the same instance without reloading. For tab_id "live" a TabViewProvider from
 * ServiceCenter is tried first, with ViewFactory as fallback. A new view at currentIndex loads and
 * is shown at once, while other new views load only when lazyLoad is off. selectTab reloads the
 * chosen tab and sends show or hide to every cached view.
 */
package com.quavatro.cyvozo.business.user.search.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;
import com.quavatro.cyvozo.mechanism.tabsdk.TabViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private List<TabItem> tabItems;
    /**
     * Views are stored by tab_key, not by position, so two categories sharing a key share one
     * view.
     */
    private HashMap<String, BaseTabView> tabViews = new HashMap<>();
    /**
     * Read only when a view is first built, so it must be set before the page at that index is
     * instantiated.
     */
    private int currentIndex = 0;
    private ArrayList<TabCategory> tabCategories;
    private ViewGroup container;
    private BaseTabView parentTab;

    public TabPagerAdapter(List<TabItem> tabItems, ArrayList<TabCategory> tabCategories) {
        this.tabItems = tabItems;
        this.tabCategories = tabCategories;
    }

    @Override
    public int getCount() {
        return tabItems == null ? 0 : tabItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        TabItem tabItem = tabItems.get(position);
        BaseTabView baseTabView;
        String key = tabCategories.get(position).getTab_key();
        String tabId = tabCategories.get(position).getTab_id();
        // A cached view skips creation, setParentView and all loading; only re-attachment below
        // happens.
        if (tabViews.containsKey(key)) {
            baseTabView = tabViews.get(key);
        } else {
            if ("live".equals(tabId)) {
                TabViewProvider tabViewProvider = ServiceCenter.getService(TabViewProvider.class);
                if (tabViewProvider != null) {
                    // If the service is missing or returns null, the tab falls back to ViewFactory
                    // with the TabItem's class and params.
                    baseTabView = tabViewProvider.createTabView(this.container.getContext());
                } else {
                    baseTabView = null;
                }
                if (baseTabView != null) {
                    baseTabView.setViewParam(tabItem.viewParam);
                    baseTabView.initView();
                } else {
                    baseTabView = ViewFactory.createView(this.container.getContext(), tabItem.viewClass, tabItem.viewParam);
                    baseTabView.setViewParam(tabItem.viewParam);
                }
            } else {
                baseTabView = ViewFactory.createView(this.container.getContext(), tabItem.viewClass, tabItem.viewParam);
                baseTabView.setViewParam(tabItem.viewParam);
            }
            baseTabView.setParentView(parentTab);
            // With currentIndex 0, page 0 loads and gets onPageShow. Page 1 with lazyLoad true is
            // only created, and its data waits for selectTab.
            if (position == currentIndex) {
                baseTabView.loadData();
                baseTabView.onPageShow();
            } else if (!baseTabView.lazyLoad) {
                baseTabView.loadData();
            }
            tabViews.put(tabCategories.get(position).getTab_key(), baseTabView);
        }
        // 如果View已经被添加到容器中，不需要再次添加
        if (container.indexOfChild(baseTabView) == -1) {
            container.addView((View) baseTabView);
        }

        return baseTabView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        String key = tabCategories.get(position).getTab_key();
        // The view is detached but stays in tabViews, so its state and data survive until it is
        // instantiated again.
        container.removeView((View) tabViews.get(key));
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Returns an empty title when there are no categories; otherwise the index must be within
        // tabCategories.
        return tabCategories != null && tabCategories.size() != 0 ? tabCategories.get(i).getTab_title() : "";
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * 根据索引获取对应的TabView
     *
     * @param index 索引
     */
    public BaseTabView getTabView(int index) {
        if (tabViews != null && tabCategories != null) {
            // Null when the page at that index has not been built yet; the index must be within
            // tabCategories.
            return tabViews.get(tabCategories.get(index).getTab_key());
        }
        return null;
    }

    public void selectTab(int currentFragIndex) {
        BaseTabView baseTabView1 = getTabView(currentFragIndex);
        if (baseTabView1 != null) {
            try {
                // Data is reloaded every time a tab is selected; exceptions are printed so the
                // visibility update below still runs.
                baseTabView1.loadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyTabVisibility(currentFragIndex);
    }

    private void notifyTabVisibility(int currentFragIndex) {
        if (tabCategories == null || tabCategories.size() == 0) {
            return;
        }

        int size = tabCategories.size();
        // Exactly the selected index receives onPageShow and every other built view receives
        // onPageHide; unbuilt pages are skipped, and one failing view does not stop the loop.
        for (int i = 0; i < size; i++) {
            final BaseTabView baseTabView = getTabView(i);
            if (baseTabView == null) continue;

            try {
                if (i == currentFragIndex) {
                    baseTabView.onPageShow();
                } else {
                    baseTabView.onPageHide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds the view class and params that ViewFactory uses to build a page; the params are also
     * passed to setViewParam.
     */
    public static class TabItem {
        public Class<?> viewClass;
        public ViewParam viewParam;

        public TabItem(Class<?> viewClass, ViewParam viewParam) {
            this.viewClass = viewClass;
            this.viewParam = viewParam;
        }
    }
}
