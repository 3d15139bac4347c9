/*
 * Leaderboard panel with two pages, today's and yesterday's rankings, each a RankListView shown in
 * a ViewPager under a tab strip. The catalog given to each page is its RCatalog ordinal, 0 for
 * today and 1 for yesterday, and that same index is the page position used by onPageSelected and
 * setRankData. Selecting a page asks it to load through onShow, and rank data coming back from the
 * presenter is routed to a page by that position.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleRank;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class BubbleRankView extends CustomBaseViewLinear implements ViewPagerTabs.OnPageChangeListener {

    /**
     * 请求的排行榜榜单类型
     */
    enum RCatalog {
        /**
         * 今日榜单
         */
        TODAY,

        /**
         * 昨日榜单
         */
        YESTERDAY
    }

    /**
     * initView passes the current value, which may still be null, to each page; setPresent pushes
     * a later value to every existing page.
     */
    BubbleView presenter;

    ViewPager viewPager;
    List<RankListView> rankViews;

    public BubbleRankView(Context context) {
        super(context);
    }

    public BubbleRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_game_bubble_rank;
    }

    @Override
    protected void initView() {
        // Titles are in page order and must line up with rankViews for getPageTitle.
        final String[] titles = new String[]{getResources().getString(R.string.bubble_rank_today)
                , getResources().getString(R.string.bubble_rank_yesterday)};

        rankViews = new ArrayList<>();

        RankListView rankView = (RankListView) ViewFactory.create(getContext(), RankListView.class, null);
        rankView.setCatalog(RCatalog.TODAY.ordinal());
        rankView.setPresent(presenter);
        rankViews.add(rankView);

        rankView = (RankListView) ViewFactory.create(getContext(), RankListView.class, null);
        rankView.setCatalog(RCatalog.YESTERDAY.ordinal());
        rankView.setPresent(presenter);
        rankViews.add(rankView);

        viewPager = findViewById(com.galleza.ssvoice.R.id.bubble_rank_pager);
        RankPagerAdapter adapter = new RankPagerAdapter(rankViews, titles);
        viewPager.setAdapter(adapter);

        ViewPagerTabs tabs = findViewById(com.galleza.ssvoice.R.id.bubble_rank_tab);
        tabs.setSidePadding(20);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
    }

    /**
     * Walks rankViews, so initView must have run first to create the list.
     */
    public void setPresent(BubbleView presenter) {
        this.presenter = presenter;
        for (RankListView rankView : rankViews) {
            rankView.setPresent(presenter);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each page change makes the newly shown page load its data.
     */
    @Override
    public void onPageSelected(int position) {
        if (rankViews.isEmpty()) {
            return;
        }
        rankViews.get(position).onShow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 刷新
     */
    public void refresh() {
        // When another page is showing, moving to page 0 without animation fires onPageSelected,
        // which loads it; when page 0 is already current no page change fires, so it is asked to
        // load directly.
        if (rankViews.isEmpty()) {
            return;
        }
        // 如果不是第一个，则切换到第一个页面
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
        } else {
            // 第一个页面主动刷新
            rankViews.get(0).onShow();
        }
    }

    /**
     * 更新榜单
     *
     * @param position 榜单位置
     * @param rankList 榜上信息
     * @param refresh  是否是刷新
     */
    public void setRankData(int position, List<GameBubbleRank.Rank> rankList, boolean refresh) {
        if (rankViews.isEmpty()) {
            return;
        }
        // position must be 0 or 1; any other value throws from the list lookup.
        rankViews.get(position).setRank(rankList, refresh);
    }

    /**
     * 榜单Adapter
     */
    private static final class RankPagerAdapter extends PagerAdapter {
        /**
         * 榜单列表
         */
        private final List<RankListView> rankViews;

        /**
         * 榜单名称
         */
        private final String[] titles;

        /**
         * 构造器
         *
         * @param rankViews 榜单列表
         * @param titles    榜单名称
         */
        public RankPagerAdapter(List<RankListView> rankViews, String[] titles) {
            // Keeps the same list, so the pages are the views built in initView rather than new
            // ones.
            this.rankViews = rankViews;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return rankViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page key is the view itself, so an identity check is enough.
            return (view == o);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The existing page view is attached and returned as its key; destroyItem detaches
            // that same view, so its contents survive being paged away.
            container.addView(rankViews.get(position));
            return rankViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(rankViews.get(position));
        }
    }
}
