/*
 * Shows one feed page per feed label in a ViewPager with a tab strip, under a collapsible app bar.
 * Labels come from the process-wide FeedLabelCache when it has any; otherwise
 * HomeFeedLabelPresenter loads them and calls back showLabels, which caches them, builds one
 * HomeFeedView per label and wires the pager and tabs. Tab selection, resume and refresh all lead
 * to refreshCurrentTab or refreshOnResume. These tell the HomeFeedView at currentIndex that it was
 * selected and send a tab-click tracking event. currentIndex is the state that ties the tabs, the
 * pager and the cache's selected index together. At creation the view also runs a super-admin
 * permission check and copies its result into SuperAdminState.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeFeedLabelPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedLabelView;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeReloadable;
import com.quavatro.cyvozo.business.main.home.model.FeedLabelCache;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.business.superadmin.contract.SuperAdminContract;
import com.quavatro.cyvozo.business.superadmin.manager.SuperAdminManager;
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminState;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFriendHallTabClick;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeMakeFriendView extends BaseTabView implements HomeFeedLabelView, HomeReloadable, SuperAdminContract.SuperAdminListener, ViewPagerTabs.OnPageChangeListener {
    private PagerAdapter adapter;
    /**
     * Pages for the pager, in label order, and the list the adapter reads directly.
     * addFeedLabelViews clears and refills it, and after that the pager must be refreshed through
     * initLabelPager.
     */
    private ArrayList<CyvoZoBaseView> feedViews;
    /**
     * True until the first onStart completes, and set back to true by onDestroy, so only later
     * starts trigger onRefresh.
     */
    private boolean isFirst = true;
    private LinearLayout headLayout;
    private AppBarLayout appBarLayout;
    private HomeFeedLabelPresenter labelPresenter;
    private SuperAdminManager superAdminManager;
    private ViewPager viewPager;
    private ViewPagerTabs tabs;
    /**
     * Position in feedViews of the selected tab. It survives rebuilds, so each use first checks it
     * against feedViews.size().
     */
    private int currentIndex = 0;

    public HomeMakeFriendView(Context context) {
        super(context);
        this.feedViews = new ArrayList<>();
    }

    public HomeMakeFriendView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.feedViews = new ArrayList<>();
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // The layout must be set before initTabViews looks up its children.
        setContentView(R.layout.layout_home_makefriend);
        initPresenter();
        initTabViews();
    }

    private void initTabViews() {
        registerTabView(this);
        this.headLayout = findViewById(R.id.ll_scroll_head);
        this.appBarLayout = findViewById(R.id.appbar_home);
        this.tabs = findViewById(R.id.vpt_feed);
        this.tabs.setWeightType(0);
        this.tabs.setIsBold(true);
        this.viewPager = findViewById(R.id.vp_feed);
    }

    private void initPresenter() {
        this.labelPresenter = new HomeFeedLabelPresenter(this);
        this.superAdminManager = new SuperAdminManager();
        this.superAdminManager.setListener(this);
        // The listener is set before the check so that the result reaches
        // onSuperAdminStateChanged.
        this.superAdminManager.checkSuperAdminPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log("HomeMakeFriendView  onResume--->isFirst=" + this.isFirst);
        // The first start does no refresh here; loading happens through onResume's refreshData.
        // Later starts go through onRefresh, which resets the app bar and then refreshes the
        // current tab, or loads labels if no pages exist.
        if (!this.isFirst) {
            onRefresh();
        }
        this.isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPausePage does nothing here; pausePages pauses every child page.
        onPausePage();
        pausePages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, the next onStart counts as a first start again and skips onRefresh.
        this.isFirst = true;
        destroyPages();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.superAdminManager != null) {
            // Clearing the listener stops permission results from calling back into a detached
            // view.
            this.superAdminManager.setListener(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetAppbar();
        refreshData();
    }

    private void resetAppbar() {
        scrollAppbarToTop();
    }

    public void refreshData() {
        AppLogger.log("HomeMakeFriendView-refresh-onRefreshData-" + FeedLabelCache.getInstance().hasLabels());
        // Labels cached by an earlier load are reused, so the presenter is asked only when the
        // cache is empty.
        if (FeedLabelCache.getInstance().hasLabels()) {
            showCachedLabels();
        } else {
            AppLogger.log("HomeMakeFriendView-refresh-初始化Labels");
            this.labelPresenter.loadLabels();
        }
    }

    private void showCachedLabels() {
        // If pages already exist, only the current tab is refreshed. If this instance has none but
        // the cache does, for example a recreated view, pages are built from the cached labels.
        if (!CollectionUtils.isEmpty(this.feedViews)) {
            refreshCurrentTab();
        } else {
            addFeedLabelViews(FeedLabelCache.getInstance().getLabels());
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        resetAppbar();
        refreshOnResume();
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Every page is paused before the index moves, so the previous tab stops before the new
        // one is selected.
        pausePages();
        this.currentIndex = tabIndex;
        refreshCurrentTab();
    }

    private void pausePages() {
        if (!CollectionUtils.isEmpty(this.feedViews)) {
            Iterator it = this.feedViews.iterator();
            while (it.hasNext()) {
                ((CyvoZoBaseView) it.next()).onPause();
            }
        }
    }

    private void destroyPages() {
        if (!CollectionUtils.isEmpty(this.feedViews)) {
            Iterator it = this.feedViews.iterator();
            while (it.hasNext()) {
                ((CyvoZoBaseView) it.next()).onDestroy();
            }
        }
    }

    private void refreshOnResume() {
        // Without pages this falls back to refreshData. Unlike refreshCurrentTab, it neither
        // pauses pages nor updates the cache's selected index.
        if (CollectionUtils.isEmpty(this.feedViews)) {
            refreshData();
        } else if (this.feedViews.size() > this.currentIndex && (this.feedViews.get(this.currentIndex) instanceof HomeFeedView)) {
            ((HomeFeedView) this.feedViews.get(this.currentIndex)).onTabSelected();
            trackTabClick();
        }
    }

    public AppBarLayout getAppbar_home() {
        return this.appBarLayout;
    }

    /**
     * Returns 0 before initTabViews has run, and also before the tab strip has been measured.
     */
    public int getAppbarOffsetHeight() {
        if (this.tabs == null) {
            return 0;
        }
        return this.tabs.getMeasuredHeight();
    }

    private void scrollAppbarToTop() {
        // The cast assumes appBarLayout sits directly in a CoordinatorLayout, and it needs
        // initTabViews to have run. Setting the behavior offset to 0 shows the app bar fully
        // expanded; the offset is written only when it is not already 0.
        CoordinatorLayout.Behavior b2 = ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior();
        if (b2 instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior2 = (AppBarLayout.Behavior) b2;
            if (behavior2.getTopAndBottomOffset() != 0) {
                behavior2.setTopAndBottomOffset(0);
            }
        }
    }

    @Override
    public void reload() {
        // The size check guards against a currentIndex left over from a longer label list.
        if (!CollectionUtils.isEmpty(this.feedViews) && this.feedViews.size() > this.currentIndex && (this.feedViews.get(this.currentIndex) instanceof HomeFeedView)) {
            ((HomeFeedView) this.feedViews.get(this.currentIndex)).reload();
        }
        scrollAppbarToTop();
    }

    @Override
    public void showLabels(ArrayList<HomeFeedLabelModel> labels) {
        // A null or empty label list leaves the cache and any existing pages untouched and posts
        // HomeRefreshEvent(0, true) on the default EventBus.
        if (CollectionUtils.isEmpty(labels)) {
            AppLogger.log("HomeMakeFriendView-refreshTags-tags is empty");
            EventBus.getDefault().post(new HomeRefreshEvent(0, true));
            return;
        }
        AppLogger.log("HomeMakeFriendView-refreshTags-tags is save");
        // Labels are cached before the pages are built because getPageTitle reads tab titles from
        // the cache by position.
        FeedLabelCache.getInstance().setLabels(labels);
        addFeedLabelViews(labels);
    }

    @Override
    public void onSuperAdminStateChanged(boolean isLogin) {
        SuperAdminState.setSuperAdmin(isLogin);
    }

    private void addFeedLabelViews(ArrayList<HomeFeedLabelModel> labels) {
        AppLogger.log("HomeMakeFriendView-addFeedLabelView");
        // Old pages are paused and then destroyed before the list is cleared, so each one finishes
        // its lifecycle before it is dropped.
        releaseFeedViews();
        this.feedViews.clear();
        if (!CollectionUtils.isEmpty(labels)) {
            for (int i = 0; i < labels.size(); i++) {
                HomeFeedLabelModel label = labels.get(i);
                AppLogger.log("HomeMakeFriendView-addFeedLabelView-label name is " + label.tag_name);
                ViewParam params = new ViewParam();
                // The page receives the label's tagid as its index. Its position in the list is
                // stored separately as the view tag, for example 0 for the first label.
                params.index = label.tagid;
                params.title = label.tag_name;
                CyvoZoBaseView view = ViewFactory.createView(getContext(), HomeFeedView.class, params);
                view.setTag(Integer.valueOf(i));
                this.feedViews.add(view);
            }
            // Only a non-empty list reaches the pager, so an empty one leaves feedViews empty and
            // the pager unchanged.
            initLabelPager();
        }
    }

    private void releaseFeedViews() {
        if (!CollectionUtils.isEmpty(this.feedViews)) {
            pausePages();
            destroyPages();
        }
    }

    private void initLabelPager() {
        AppLogger.log("HomeMakeFriendView-initFeedLabelView");
        // If the pager or tabs are missing, the pages exist in feedViews but are not shown.
        if (this.viewPager == null || this.tabs == null) {
            AppLogger.log("HomeMakeFriendView-initFeedLabelView-view is null");
            return;
        }
        // The adapter is created once. On later rebuilds notifyDataSetChanged, together with
        // getItemPosition returning POSITION_NONE, makes ViewPager drop every page and instantiate
        // the new view objects.
        if (this.adapter == null) {
            this.adapter = new PagerAdapter() {

                @Override
                public int getCount() {
                    if (HomeMakeFriendView.this.feedViews == null) {
                        return 0;
                    }
                    return HomeMakeFriendView.this.feedViews.size();
                }

                @Override // androidx.viewpager.widget.PagerAdapter
                public Object instantiateItem(ViewGroup container, int position) {
                    // The page view itself is the key object, which matches the identity test in
                    // isViewFromObject.
                    container.addView((View) HomeMakeFriendView.this.feedViews.get(position));
                    return HomeMakeFriendView.this.feedViews.get(position);
                }

                @Override // androidx.viewpager.widget.PagerAdapter
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override // androidx.viewpager.widget.PagerAdapter
                public CharSequence getPageTitle(int position) {
                    // Titles are looked up by position in the cache, so the cached label order
                    // must match feedViews.
                    return FeedLabelCache.getInstance().getTagName(position);
                }

                @Override // androidx.viewpager.widget.PagerAdapter
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                }

                @Override // androidx.viewpager.widget.PagerAdapter
                public boolean isViewFromObject(View view, Object obj) {
                    return view == obj;
                }

                @Override // androidx.viewpager.widget.PagerAdapter
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            };
            this.viewPager.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.tabs.setSidePadding(10);
        // Rebinding the tabs to the pager makes them pick up the current page count and titles.
        this.tabs.setViewPager(this.viewPager);
        this.tabs.setOnPageChangeListener(this);
        // The previous selection is restored. refreshCurrentTab then explicitly notifies the page
        // at that index.
        this.viewPager.setCurrentItem(this.currentIndex);
        refreshCurrentTab();
        AppLogger.log("HomeMakeFriendView-initFeedLabelView-end");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private void refreshCurrentTab() {
        AppLogger.log("HomeMakeFriendView-currentRefreshTab-start");
        if (this.feedViews.size() > this.currentIndex && (this.feedViews.get(this.currentIndex) instanceof HomeFeedView)) {
            pausePages();
            // The selected index is stored in the cache first because trackTabClick reads the
            // label back through getSelectedLabel.
            FeedLabelCache.getInstance().setSelectedIndex(this.currentIndex);
            ((HomeFeedView) this.feedViews.get(this.currentIndex)).onTabSelected();
            trackTabClick();
        }
    }

    private void trackTabClick() {
        HomeFeedLabelModel currentLabel = FeedLabelCache.getInstance().getSelectedLabel();
        if (currentLabel != null) {
            TrackFriendHallTabClick t = new TrackFriendHallTabClick();
            String str = "";
            // label_id is tagid turned into text by string concatenation, so a tagid of 12 gives
            // "12". label_name becomes "" when tag_name is null or empty.
            t.label_id = TextUtils.isEmpty(str + currentLabel.tagid) ? "" : str + currentLabel.tagid;
            t.label_name = !TextUtils.isEmpty(currentLabel.tag_name) ? currentLabel.tag_name : str;
            Trackers.getInstance().sendTrackData(t);
        }
    }

    public void onPausePage() {
    }
}
