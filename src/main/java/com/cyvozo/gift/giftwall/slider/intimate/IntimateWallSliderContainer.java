/*
 * Shows a paged gift wall made of a ViewPager, a page indicator and a root layout inflated from a
 * resource. setGifts splits the gift list into pages whose summed widthRate × heightRate fits
 * within 1. It passes the pages to the pager adapter and pushes the current page's list into the
 * page view tagged with that index. Swiping to a page updates the indicator and that page's data,
 * then notifies the callback. The Builder fills a GiftWallLayoutConfig whose padding fields carry
 * resource ids for the indicator drawable and the divider colour.
 */
package com.cyvozo.gift.giftwall.slider.intimate;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.intimate.adapter.IntimateWallPagerAdapter;
import com.cyvozo.gift.giftwall.slider.intimate.callback.IntimateWallCallback;
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class IntimateWallSliderContainer extends LinearLayout implements ViewPager.OnPageChangeListener {

    protected InkeViewPager pager;
    protected SlidingIndicator indicator;
    protected Context context;
    protected IntimateWallCallback listener;
    protected IntimateWallPagerAdapter pagerAdapter;
    protected GiftWallLayoutConfig config;
    protected int currentPage = 0;
    /**
     * This stays -1 until a grouping finds the selected id, and a later grouping without a match
     * leaves the old value.
     */
    private int selectedPage = -1; // The page index of the selected gift. // 选中状态礼物的页码。
    protected LinearLayout containerLayout;
    private List<List<GiftModel>> pages;
    /**
     * setGifts compares against this to decide whether the pager adapter needs the new page list.
     */
    private int lastPageCount; // 当前页数 count

    public IntimateWallSliderContainer(Context context, GiftWallLayoutConfig config, IntimateWallCallback listener) {
        super(context);
        this.context = context;
        this.config = config;
        this.listener = listener;
        setOrientation(VERTICAL);
        int id = R.layout.refactor_normal_centre;
        // The layout is attached to this view, so initViews can find its children with
        // findViewById.
        LayoutInflater.from(this.context).inflate(id, this, true);
        initViews();
    }

    private void initViews() {
        containerLayout = findViewById(R.id.gift_wall_slider_container_llyt);
        pager = findViewById(R.id.pager);
        ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
        // The pager height comes from config.itemHeight, which is set through the Builder's
        // setHeight.
        pagerParams.height = config.itemHeight;
        pager.setLayoutParams(pagerParams);
        pager.addOnPageChangeListener(this);
        indicator = findViewById(R.id.gallery_indicator);
        setupAdapter();
    }

    protected void setupAdapter() {
        pagerAdapter = new IntimateWallPagerAdapter(context, config, listener, currentPage);
        pager.setAdapter(pagerAdapter);
        StateListDrawable drawable = new StateListDrawable();
        // An empty state array matches every state. config.paddingTop holds the drawable id passed
        // to setIndicatorRes.
        drawable.addState(new int[0], getResources().getDrawable(config.paddingTop));
        indicator.setIndicatorDrawable(drawable);
    }

    /**
     * Pages outside the adapter's range are ignored. With 3 pages, for example, 3 and -1 do
     * nothing.
     */
    public void selectPage(int page) {
        if (page < 0 || pagerAdapter == null || page >= pagerAdapter.getCount() || pager == null) return;
        currentPage = page;
        pager.setCurrentItem(currentPage);
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setGifts(List<GiftModel> gifts, int currentSelectedGiftId) {
        pages = groupGifts(gifts, currentSelectedGiftId);
        // Null or empty input returns here, but pages has already been replaced by null, so
        // onPageSelected skips refreshing data afterwards.
        if (CollectionUtils.isEmpty(pages)) return;
        int count = pages.size();
        indicator.setVisibility(count <= 1 ? GONE : VISIBLE);
        indicator.setCount(count);
        pager.setCurrentItem(currentPage);
        indicator.setCurrentItem(currentPage);

        // The adapter only receives the new pages when the page count changes. With an unchanged
        // count, the current page is refreshed below and other pages are refreshed from the pages
        // field when onPageSelected runs.
        if (lastPageCount != count) {
            pagerAdapter.setPages(pages);

            pagerAdapter.notifyDataSetChanged();
        }
        lastPageCount = count;
        // The current page is looked up by its index tag; if no view is found, nothing is
        // refreshed.
        View view = pager.findViewWithTag(currentPage);
        if (view != null) {
            ((IntimateWallPageView) view).setData(pages.get(currentPage));
        }
    }

    /**
     * Pages are filled greedily by area. Areas of 0.5, 0.25 and 0.5 give [0.5, 0.25] with a sum of
     * 0.75, and the third item starts a new page because 1 − 0.75 < 0.5. Null gifts are skipped. A
     * gift with an area above 1 gets its own page, and the next gift also starts a new one.
     */
    private List<List<GiftModel>> groupGifts(List<GiftModel> gifts, int currentSelectedGiftId) {
        if (CollectionUtils.isEmpty(gifts)) return null;
        List<List<GiftModel>> pages = new ArrayList<>();
        double rateSum = 0f;
        List<GiftModel> page = null;
        for (int i = 0; i < gifts.size(); i++) {
            GiftModel gift = gifts.get(i);
            if (gift == null) continue;
            double giftRateSum = gift.widthRate * gift.heightRate;
            if (rateSum == 0 || 1 - rateSum < giftRateSum) {
                page = new ArrayList<>();
                pages.add(page);
                rateSum = 0;
            }
            page.add(gift);
            rateSum += giftRateSum;
            // If the selected id appears more than once, the last page containing it wins.
            if (gift.id == currentSelectedGiftId && pages.size() > 0) {
                selectedPage = pages.size() - 1;
            }
        }
        return pages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The indicator and currentPage are updated before the data check, so they follow the pager
     * even when there are no pages.
     */
    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentItem(position);
        currentPage = position;
        if (CollectionUtils.isEmpty(pages)) return;
        List<GiftModel> data = pages.get(position);
        IntimateWallPageView pageView = (IntimateWallPageView) pager.findViewWithTag(position);
        if (pageView != null) {
            pageView.setData(data);
        }
        // The listener may be unset. The second argument is always 0.
        if (listener != null) listener.onSelectionChanged(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * setIndicatorRes and setDividerColor store resource ids in config.paddingTop and
     * config.paddingBottom. setupAdapter and BorderItemDecoration read them back as a drawable id
     * and a colour id.
     */
    public static final class Builder {
        private Context context;
        private GiftWallLayoutConfig config;

        private IntimateWallCallback listener;

        public Builder(Context context) {
            if (context == null) return;
            this.context = context;
            config = new GiftWallLayoutConfig();
        }

        public Builder setHeight(int height) {
            config.itemHeight = height;
            return this;
        }

        public Builder setWidth(int width) {
            config.itemWidth = width;
            return this;
        }

        public Builder setItemSpacing(int spacing) {
            config.spacing = spacing;
            return this;
        }

        public Builder setIndicatorRes(int res) {
            config.paddingTop = res;
            return this;
        }

        public Builder setDividerColor(int color) {
            config.paddingBottom = color;
            return this;
        }

        public Builder setListener(IntimateWallCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener may be null; the pages and the container check it before every callback.
         */
        public IntimateWallSliderContainer build() {
            return new IntimateWallSliderContainer(context, config, listener);
        }
    }

    /**
     * This returns the inflated inner layout, not the container itself.
     */
    public View getCurrentRootView() {
        return containerLayout;
    }
}
