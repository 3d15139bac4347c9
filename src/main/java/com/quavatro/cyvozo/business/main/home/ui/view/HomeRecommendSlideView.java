/*
 * Shows a row of tabs over a ViewPager, with one page per recommendation tag, in one of two
 * layouts chosen by the view param's type. When the shared HomeRecommendTagManager singleton
 * already holds tags, the pages are built from them. Otherwise, for the head type only, the
 * presenter fetches the tags and showRecommendTags stores them in the manager before building.
 * addRecommendViews fills tagViews with one child view per tag, and initViewPager binds an adapter
 * that serves those same views. tagViews is therefore the one list that the adapter, the tabs and
 * the page callbacks all index by currentIndex.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.HomeHeadRecommendPresenter;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeRecommendContract;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeReloadable;
import com.quavatro.cyvozo.business.main.home.model.HomeRecommendTagManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeTabClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecommendMoreClick;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.ArrayList;

public class HomeRecommendSlideView extends CyvoZoBaseView implements View.OnClickListener, HomeRecommendContract, ViewPagerTabs.OnPageChangeListener {
    /**
     * Pages in tab order: index i is tab i and tag i of the list the pages were built from, and
     * the adapter reads this list directly.
     */
    private ArrayList<CyvoZoBaseView> tagViews;
    private ViewPagerTabs tabs;
    private ImageView moreImage;
    private TextView moreText;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private HomeHeadRecommendPresenter presenter;

    /**
     * Survives page rebuilds, so it may point past a shorter tagViews; every read checks it
     * against tagViews.size() first.
     */
    private int currentIndex = 0;
    /**
     * Stays the head type when there is no view param. It picks the layout, the child view class,
     * whether tags are fetched, and the start page used by initViewPager.
     */
    private String viewType = "home_head_recommend";

    public HomeRecommendSlideView(@NonNull Context context) {
        super(context);
        tagViews = new ArrayList<>();
    }

    public HomeRecommendSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tagViews = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViewParam param = getViewParam();
        if (param != null) {
            this.viewType = param.type;
        }
        // Any type other than the head type gets the second layout.
        setContentView("home_head_recommend".equals(viewType) ? R.layout.layout_home_recommend_slide : R.layout.layout_home_recommend_slide_two);
        initViews();
        initPresenter();
    }

    private void initViews() {
        // IDs come from more than one R class; initViews runs for both layouts, so each layout
        // must contain all of these views.
        tabs = findViewById(com.galleza.ssvoice.R.id.vpt_recommend);
        tabs.setWeightType(0);
        moreImage = findViewById(R.id.iv_more);
        // Both more controls start hidden, and nothing in this class makes them visible again.
        moreImage.setVisibility(GONE);
        moreImage.setOnClickListener(this);
        moreText = findViewById(R.id.tv_more);
        moreText.setVisibility(GONE);
        moreText.setOnClickListener(this);
        viewPager = findViewById(com.galleza.ssvoice.R.id.vp_recommend);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
            case R.id.tv_more:
                // Stores the current page index in the manager before routing, so the opened
                // screen can read it back through getTagIndex.
                HomeRecommendTagManager.getInstance().setTagIndex(currentIndex);

                DMGT.gotoRecommend(getContext());
                Trackers.getInstance().sendTrackData(new TrackRecommendMoreClick());
                break;
            default:
                break;
        }
    }

    /** The home tab (HomeFragment) reloads the page through refresh(). */
    @Override
    public void refresh() {
        onRefresh();
    }

    /** Scrolls the list of the page on screen back to its first row. */
    public void scrollToTop() {
        // The size check keeps the lookup from throwing when no pages exist yet or the list has
        // shrunk.
        if (tagViews.size() > currentIndex) {
            androidx.recyclerview.widget.RecyclerView list = findList(tagViews.get(currentIndex));
            if (list != null) {
                list.scrollToPosition(0);
            }
        }
    }

    /**
     * Depth-first search: returns the view itself if it is a RecyclerView, otherwise the first
     * match in child order, or null when the subtree has none.
     */
    private static androidx.recyclerview.widget.RecyclerView findList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void initPresenter() {
        presenter = new HomeHeadRecommendPresenter(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page is paused, not only the previous one, so only the page refreshed next is left
        // running.
        pauseTagViews();

        currentIndex = position;
        refreshCurrentView();

        // Tracking and the start stat apply only to head-type pages; HomeRecommendView pages skip
        // both.
        if (tagViews.size() > currentIndex && tagViews.get(currentIndex) instanceof HomeHeadRecommendView) {
            trackTabClick();
            if (77 == ((HomeHeadRecommendView) tagViews.get(currentIndex)).getTagId()) {
                AppStartStats.onRecommendTagSelected();
            }
        }
    }

    private void trackTabClick() {
        TrackHomeTabClick trackHomeTabClick = new TrackHomeTabClick();
        HomeRecommendTagModel selectedTag = HomeRecommendTagManager.getInstance().getSelectedTag();
        // The selected tag is whatever refreshCurrentView last stored in the manager; with no
        // selection, both labels are sent as empty strings.
        trackHomeTabClick.label_id = selectedTag == null ? "" : selectedTag.tagid + "";
        trackHomeTabClick.label_name = selectedTag == null ? "" : selectedTag.tag_name;
        Trackers.getInstance().sendTrackData(trackHomeTabClick);
    }

    private void pauseTagViews() {
        if (CollectionUtils.isEmpty(tagViews)) {
            return;
        }

        for (CyvoZoBaseView tagView : tagViews) {
            tagView.onPause();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        AppLogger.info("HomeRecommendSlideView-refresh-refresh-" + HomeRecommendTagManager.getInstance().hasTags());
        // With tags cached in the manager, no request is made; the pages are built or the current
        // one is refreshed.
        if (HomeRecommendTagManager.getInstance().hasTags()) {
            loadTags();
            return;
        }

        AppLogger.info("HomeRecommendSlideView-refresh-\u521d\u59cb\u5316tags-" + viewType);
        // Only the head type fetches tags itself; the other type does nothing here when the
        // manager is empty.
        if ("home_head_recommend".equals(viewType)) {
            presenter.loadRecommend(6, 0, 1, 1);
        }
    }

    private void loadTags() {
        if ("home_head_recommend".equals(viewType)) {
            // The head type builds its pages once and afterwards only refreshes the current page,
            // while the other type recreates all pages on every refresh.
            if (CollectionUtils.isEmpty(tagViews)) {
                addRecommendViews(HomeRecommendTagManager.getInstance().getTags());
            } else {
                refreshCurrentView();
            }
        } else {
            addRecommendViews(HomeRecommendTagManager.getInstance().getTags());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTagViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab click event is sent on every resume, using the manager's selected tag.
        trackTabClick();
    }

    private void refreshCurrentView() {
        if (tagViews.size() > currentIndex) {
            tagViews.get(currentIndex).onRefresh();
            // Records the visible page as the manager's selection, which trackTabClick reads
            // later. requestLayout still runs when there are no pages.
            HomeRecommendTagManager.getInstance().setSelectedIndex(currentIndex);
        }

        viewPager.requestLayout();
    }

    @Override
    public void hideLoading() {
        // Hides the whole slide view rather than a spinner.
        setVisibility(GONE);
    }

    @Override
    public void showLiveList(ArrayList<LiveModel> lives, boolean isUpdate) {

    }

    @Override
    public void showRecommendTags(ArrayList<HomeRecommendTagModel> tags) {
        // An empty response hides the view and leaves the manager's cached tags unchanged.
        if (CollectionUtils.isEmpty(tags)) {
            AppLogger.info("HomeRecommendSlideView-refreshTags-tags is empty-" + viewType);
            setVisibility(GONE);
            return;
        }

        AppLogger.info("HomeRecommendSlideView-refreshTags-tags is save-" + viewType);
        // Cached before building, so later onRefresh calls take the cached path and getPageTitle
        // can read names by position.
        HomeRecommendTagManager.getInstance().setTags(tags);
        addRecommendViews(tags);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void addRecommendViews(ArrayList<HomeRecommendTagModel> tags) {
        AppLogger.info("HomeRecommendSlideView-addRecommendView-" + viewType);
        // Old pages are dropped before the empty check, so an empty list leaves tagViews empty and
        // the view hidden.
        tagViews.clear();

        if (CollectionUtils.isEmpty(tags)) {
            setVisibility(GONE);
            return;
        }

        for (int index = 0; index < tags.size(); index++) {
            HomeRecommendTagModel tag = tags.get(index);
            AppLogger.info("HomeRecommendSlideView-addRecommendView-tags name is " + tag.tag_name + "-" + viewType);
            ViewParam param = new ViewParam();
            // The tag id travels in ViewParam.index, and HomeRecommendView reads it back as its
            // tagIndex for requests.
            param.index = tag.tagid;
            param.title = tag.tag_name;
            CyvoZoBaseView view = ViewFactory.createView(getContext(), "home_head_recommend".equals(viewType) ? HomeHeadRecommendView.class : HomeRecommendView.class, param);
            view.setTag(index);
            tagViews.add(view);
        }

        initViewPager();
    }

    private void initViewPager() {
        AppLogger.info("HomeRecommendSlideView-initRecommendView-" + viewType);
        if (viewPager == null || tabs == null) {
            AppLogger.info("HomeRecommendSlideView-initRecommendView-view is null-" + viewType);
            return;
        }

        // The adapter is created once, and later builds call notifyDataSetChanged. getItemPosition
        // returns POSITION_NONE for views no longer in tagViews, so the pager drops them.
        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return tagViews == null ? 0 : tagViews.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The page object is the view itself, and isViewFromObject compares by
                    // identity.
                    container.addView(tagViews.get(position));
                    return tagViews.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(Object object) {
                    int index = tagViews.indexOf(object);
                    return index < 0 ? PagerAdapter.POSITION_NONE : index;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles come from the manager by position, so its tag order must match
                    // tagViews.
                    return HomeRecommendTagManager.getInstance().getTagName(position);
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            };
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        tabs.setSidePadding(10);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);

        // The other type opens at the index stored by the more button: if getTagIndex is 2, page 2
        // and tab 2 are shown. The head type first goes to currentIndex and refreshes that page,
        // then jumps to findTagPosition(0) below.
        viewPager.setCurrentItem("home_head_recommend".equals(viewType) ? currentIndex : HomeRecommendTagManager.getInstance().getTagIndex());
        refreshCurrentView();

        if ("home_two_recommend".equals(viewType)) {
            tabs.selectTab(HomeRecommendTagManager.getInstance().getTagIndex());
        }

        if ("home_head_recommend".equals(viewType)) {
            viewPager.setCurrentItem(HomeRecommendTagManager.getInstance().findTagPosition(0));
            tabs.selectTab(HomeRecommendTagManager.getInstance().findTagPosition(0));
        }

        AppLogger.info("HomeRecommendSlideView-initRecommendView-end-" + viewType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reloads only when the current page implements HomeReloadable; other page types are left
     * alone.
     */
    public void notifyCurrentItemVisible() {
        if (tagViews.size() > currentIndex && tagViews.get(currentIndex) instanceof HomeReloadable) {
            ((HomeReloadable) tagViews.get(currentIndex)).reload();
        }
    }
}
