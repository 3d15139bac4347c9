/*
 * Shows the gift tab. setGifts splits the gift list into pages with group, hands the pages to the
 * pager's adapter and refreshes the page views the pager already holds; when no gift is left it
 * shows the empty layout instead. A page takes gifts until the sum of their widthRate times
 * heightRate would pass 1. currentPage follows the pager through onPageSelected and selectPage.
 * defaultPage records the page of the chosen gift from the last grouping, so a caller can pass it
 * to selectPage. Every page change is reported to the listener.
 */
package com.cyvozo.gift.giftwall.slider.gift;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.config.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.gift.page.GiftWallPageView;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift tab of the gift wall: the gifts split into pages by area (each page holds a total
 * area of 1, a gift takes widthRate x heightRate), one GiftWallPageView per page in a pager, an
 * indicator when there is more than one page. It remembers the page of the chosen gift.
 */
public class GiftWallSliderContainer extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final GiftWallConfig config;
    private final GiftSelectListener listener;
    private final LinearLayout rootLayout;
    private final InkeViewPager pager;
    private final SlidingIndicator indicator;
    private final View emptyLayout;
    private final GiftWallSliderAdapter adapter;
    private List<List<GiftModel>> pages;
    /**
     * The page the pager shows. It is kept across setGifts calls and cut back when the new list
     * has fewer pages.
     */
    private int currentPage = 0;
    /**
     * The page of the chosen gift from the last group call, or 0 when no gift was found.
     */
    private int defaultPage = 0;

    private GiftWallSliderContainer(Context context, GiftWallConfig config, GiftSelectListener listener, int backgroundColorRes) {
        super(context);
        this.config = config;
        this.listener = listener;
        setOrientation(VERTICAL);
        // Resource ids are positive, so a value of 0 or less keeps the layout's own background.
        if (backgroundColorRes > 0) {
            setBackgroundResource(backgroundColorRes);
        }
        LayoutInflater.from(context).inflate(R.layout.refactor_normal_centre, this, true);
        rootLayout = findViewById(R.id.gift_wall_slider_container_llyt);
        emptyLayout = findViewById(R.id.ll_gift_wall_empty);
        pager = findViewById(R.id.pager);
        // The pager and the empty layout get the same height, config.itemHeight, so the tab keeps
        // its height whether or not gifts are shown.
        ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
        pagerParams.height = config.itemHeight;
        pager.setLayoutParams(pagerParams);
        emptyLayout.getLayoutParams().height = config.itemHeight;
        pager.addOnPageChangeListener(this);
        indicator = findViewById(R.id.gallery_indicator);
        // config.paddingTop holds the indicator drawable's resource id, which setBottomOffset
        // sets; 0 keeps the indicator's own drawable. The empty state set matches every state, so
        // this one drawable is shown whatever state the indicator is in.
        if (config.paddingTop != 0) {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[0], getResources().getDrawable(config.paddingTop));
            indicator.setIndicatorDrawable(drawable);
        }
        // The adapter gets currentPage, which is still 0 at this point.
        adapter = new GiftWallSliderAdapter(context, config, listener, currentPage);
        pager.setAdapter(adapter);
    }

    /**
     * Shows the gifts (their isSelected flags as they are); selectedGiftId (or the flagged gift)
     * decides the default page.
     */
    public void setGifts(List<GiftModel> gifts, int selectedGiftId) {
        pages = group(gifts, selectedGiftId);
        // Both a null result (no gifts at all) and an empty one (only null gifts) end here: the
        // empty layout replaces the pager and the indicator.
        if (CollectionUtils.isEmpty(pages)) {
            emptyLayout.setVisibility(VISIBLE);
            pager.setVisibility(GONE);
            indicator.setVisibility(GONE);
            return;
        }
        emptyLayout.setVisibility(GONE);
        pager.setVisibility(VISIBLE);
        int count = pages.size();
        indicator.setVisibility(count > 1 ? VISIBLE : GONE);
        indicator.setCount(count);
        // The count is compared before setPages, so notifyDataSetChanged runs only when pages were
        // added or removed. An update with the same count reaches the shown pages through the loop
        // below.
        boolean countChanged = adapter.getCount() != count;
        adapter.setPages(pages);
        if (countChanged) {
            adapter.notifyDataSetChanged();
        }
        // Example: when page 3 of 4 is shown and the new list has 2 pages, currentPage moves to 1,
        // the last page.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        pager.setCurrentItem(currentPage);
        indicator.setCurrentPosition(currentPage);
        // Pages already made show the new lists at once.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Only children tagged with an Integer are updated, and the tag is read as their page
            // index. A page past the new count is skipped.
            if (child instanceof GiftWallPageView && child.getTag() instanceof Integer) {
                int page = (Integer) child.getTag();
                if (page < count) {
                    ((GiftWallPageView) child).setData(pages.get(page));
                }
            }
        }
    }

    /**
     * Fills pages in list order. A new page opens for the first gift, when the current page has no
     * area used yet, or when the gift's area is more than what is left of 1. Example: gifts of
     * 0.25 x 0.5 (area 0.125) fill a page eight at a time; after five of them (0.625 used), a gift
     * of area 0.5 finds only 0.375 left and opens the next page. A gift of zero area leaves
     * usedArea at 0, so the next gift starts a new page. A gift of area over 1 sits on a page
     * alone.
     */
    private List<List<GiftModel>> group(List<GiftModel> gifts, int selectedGiftId) {
        defaultPage = 0;
        if (CollectionUtils.isEmpty(gifts)) {
            return null;
        }
        List<List<GiftModel>> groups = new ArrayList<>();
        List<GiftModel> group = null;
        double usedArea = 0;
        for (GiftModel gift : gifts) {
            if (gift == null) {
                continue;
            }
            double area = gift.widthRate * gift.heightRate;
            if (group == null || usedArea == 0 || 1 - usedArea < area) {
                group = new ArrayList<>();
                groups.add(group);
                usedArea = 0;
            }
            group.add(gift);
            usedArea += area;
            // A later match overwrites an earlier one, so the last flagged or matching gift
            // decides the page. A selectedGiftId of 0 or below matches nothing, and then only
            // isSelected counts.
            if (gift.isSelected || (selectedGiftId > 0 && gift.id == selectedGiftId)) {
                defaultPage = groups.size() - 1;
            }
        }
        return groups;
    }

    public int getDefaultSelectedPage() {
        return defaultPage;
    }

    public void selectPage(int page) {
        // Pages outside the adapter's count are ignored, and so is any call while the adapter
        // holds no pages.
        if (page < 0 || page >= adapter.getCount()) {
            return;
        }
        currentPage = page;
        pager.setCurrentItem(page);
    }

    public View getCurrentRootView() {
        return rootLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The send button is always asked to become VISIBLE when the page changes.
        currentPage = position;
        indicator.setCurrentPosition(position);
        if (listener != null) {
            listener.onSelectionChanged(position, VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sizes and colours of the gift tab: width and minHeight give the page's full cell, topOffset
     * the background colour, bottomOffset the indicator drawable and spacing the divider colour
     * (resource ids).
     */
    public static final class Builder {
        private final Context context;
        /**
         * Each builder owns one config, so every container that builder makes shares it.
         */
        private final GiftWallConfig config = new GiftWallConfig();
        private int backgroundColorRes;
        private GiftSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWidth(int width) {
            config.itemWidth = width;
            return this;
        }

        public Builder setMinHeight(int minHeight) {
            config.itemHeight = minHeight;
            return this;
        }

        public Builder setTopOffset(int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            return this;
        }

        public Builder setBottomOffset(int indicatorRes) {
            config.paddingTop = indicatorRes;
            return this;
        }

        public Builder setSpacing(int dividerColorRes) {
            config.paddingBottom = dividerColorRes;
            return this;
        }

        public Builder setListener(GiftSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public GiftWallSliderContainer build() {
            return new GiftWallSliderContainer(context, config, listener, backgroundColorRes);
        }
    }
}
