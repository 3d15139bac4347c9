/*
 * Backpack gift wall that splits a list of PackersModel into pages by item area. It shows them in
 * a ViewPager with a sliding page indicator, or shows an empty-state container when there is
 * nothing to show. Instances come only from the Builder, which fills a GiftWallLayoutConfig before
 * build inflates the layout and attaches the pager adapter. bindPackers regroups the data on every
 * call. The adapter is notified only when the page count changes; otherwise the visible page is
 * refreshed directly through its tag.
 */
package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.cyvozo.gift.giftwall.track.GiftWallTypeHelper;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.slider.packers.listener.select.PackersSelectListener;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包容器
 */
public class PackersWallSliderContainer extends LinearLayout implements ViewPager.OnPageChangeListener  {

    /**
     * Index of the last group holding the gift in use. groupPackers sets it and nothing resets it,
     * so it keeps its previous value when the in-use gift is absent.
     */
    private int defaultPage = 0;
    private List<List<PackersModel>> groups;
    /**
     * Page count from the previous bindPackers call, used to decide whether the pager adapter
     * needs notifying.
     */
    private int lastGroupCount;
    protected Context context;
    protected PackersSelectListener listener;
    protected GiftWallLayoutConfig config;

    protected LinearLayout defaultContainer;

    protected InkeViewPager viewPager;
    protected LinearLayout sliderContainer;
    protected SlidingIndicator indicator;

    protected PackersWallPagerAdapter pagerAdapter;
    protected int currentPage = 0;

    private PackersWallSliderContainer(Context context, GiftWallLayoutConfig config, PackersSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.config = config;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.refactor_layout_packers, this, true);
        initViews();
    }

    private void initViews() {
        defaultContainer = findViewById(R.id.packers_wall_container_default_llyt);

        viewPager = findViewById(R.id.pager);
        LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is one base cell tall, and the slider container is sized to that height plus
        // 11 dp.
        vlp.height = config.itemHeight;
        viewPager.setLayoutParams(vlp);

        viewPager.addOnPageChangeListener(this);

        sliderContainer = findViewById(R.id.gift_wall_slider_container_llyt);
        ViewGroup.LayoutParams lp = sliderContainer.getLayoutParams();
        lp.height = config.itemHeight + DensityUtils.dpToPx(getContext(),11);
        sliderContainer.setLayoutParams(lp);

        indicator = findViewById(R.id.gallery_indicator);

        setupAdapter();
    }

    public View getCurrentRootView() {
        return sliderContainer;
    }

    protected void setupAdapter() {
        pagerAdapter = new PackersWallPagerAdapter(context, config, listener, currentPage);
        viewPager.setAdapter(pagerAdapter);
        StateListDrawable drawable = new StateListDrawable();
        // config.paddingTop carries the indicator drawable resource from
        // Builder.setIndicatorDrawable. An empty state set matches every state, so the same
        // drawable always shows.
        drawable.addState(new int[0], getResources().getDrawable(config.paddingTop));
        indicator.setIndicatorDrawable(drawable);
    }

    public int getDefaultSelectedPage(){
       return defaultPage;
    }

    public void showEmpty(){
        defaultContainer.setVisibility(VISIBLE);
        viewPager.setVisibility(GONE);
        indicator.setVisibility(GONE);
    }

    public void bindPackers(List<PackersModel> packers, PackersModel usingGift){
        // 构造礼物分组
        groups = groupPackers(packers,usingGift);

        // When no usable packers remain, only the empty container is shown and the adapter keeps
        // its old pages.
        if(CollectionUtils.isEmpty(groups)){
            defaultContainer.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
            indicator.setVisibility(GONE);
            return;
        }else{
            defaultContainer.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
            indicator.setVisibility(VISIBLE);
        }

        // 显示指示器
        int totalPage = groups.size();
        indicator.setVisibility(totalPage <= 1 ? GONE : VISIBLE);
        indicator.setCount(totalPage);
        // currentPage is kept across calls, so rebinding returns to the page the user was on;
        // defaultPage is only exposed through getDefaultSelectedPage.
        viewPager.setCurrentItem(currentPage);
        indicator.setCurrentIndex(currentPage);
        // 更新礼物数据
        if(lastGroupCount != totalPage){
            pagerAdapter.setGroups(groups);
            pagerAdapter.notifyDataSetChanged();
        }
        lastGroupCount = totalPage;

        // findViewWithTag returns null when the current page has not been created yet, and in that
        // case nothing is refreshed here.
        String tag = pagerAdapter.tagFor(currentPage);
        View pageView = viewPager.findViewWithTag(tag);
        if(pageView != null){
            ((PackersWallPageView)pageView).setData(groups.get(currentPage));
        }
    }

    /**
     * Greedy packing by area: each page holds a total area of 1 in rate units, and an item that no
     * longer fits starts a new page. For areas 0.25, 0.5 and 0.5, the first two share page 0 (used
     * area 0.75), and the third opens page 1 because 0.25 < 0.5. Null packers and packers without
     * a gift model are skipped, and the input order is kept.
     */
    private List<List<PackersModel>> groupPackers(List<PackersModel> packers, PackersModel usingGift) {
        if(CollectionUtils.isEmpty(packers)){
            return null;
        }
        List<List<PackersModel>> groups = new ArrayList<>();
        List<PackersModel> group = null;
        double usedArea = 0;
        for(int i =0; i < packers.size();i ++){
            PackersModel gift = packers.get(i);
            if(gift == null){
                continue;
            }
            GiftModel giftModel = gift.getGiftModel();
            if(giftModel == null){
                continue;
            }
            // 计算礼物面积
            double itemArea = gift.getWidthRate() * gift.getHeightRate();
            // A usedArea of 0 also opens a page, so an item with zero area makes the next item
            // start yet another page. An item larger than 1, such as 1.5, gets a page to itself,
            // since the leftover area of -0.5 fits nothing.
            if(usedArea == 0 || (1 - usedArea) < itemArea){
                group = new ArrayList<>();
                groups.add(group);
                usedArea = 0;
            }
            group.add(gift);
            usedArea += itemArea;
            //判断选中礼物所在位置
            if(usingGift != null && usingGift.getGiftModel()!= null && GiftWallTypeHelper.isSameGift(gift.getGiftModel(),usingGift.getGiftModel()) && groups.size() > 0){
                defaultPage = groups.size() - 1;
            }
        }
        return groups;
    }

    /**
     * Out-of-range indexes are ignored, including any index while the adapter has no pages.
     */
    public void setCurrentPage(int pageIndex) {
        if(pageIndex >= 0 && pagerAdapter != null && pageIndex < pagerAdapter.getCount()){
            if (viewPager != null) {
                currentPage = pageIndex;
                viewPager.setCurrentItem(pageIndex);
            }
        }
    }

    public int getLastPage() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            return pagerAdapter.getCount() - 1;
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentIndex(position);
        currentPage = position;
        if(CollectionUtils.isEmpty(groups)){
            return;
        }
        List<PackersModel> models = groups.get(position);
        // Pushes the container's latest groups into the selected page, covering pages that the
        // adapter built from an older list.
        View view = viewPager.findViewWithTag(pagerAdapter.tagFor(position));
        if(view != null){
            ((PackersWallPageView)view).setData(models);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static final class Builder{
        private Context context;
        private GiftWallLayoutConfig config;
        private PackersSelectListener listener;

        public Builder(Context context) {
            if(context == null){
                return;
            }
            this.context = context;
            this.config = new GiftWallLayoutConfig();
        }

        public Builder setHeight(int height){
            config.itemHeight = height;
            return this;
        };

        public Builder setWidth(int width){
            config.itemWidth = width;
            return this;
        }

        public Builder setItemSpacing(int px){
            config.spacing = px;
            return this;
        }

        public Builder setIndicatorDrawable(int resId){
            // The drawable resource id is stored in config.paddingTop and the colour resource id
            // in paddingBottom; setupAdapter and PackersWallPageView read them back from those
            // fields.
            config.paddingTop = resId;
            return this;
        }

        public Builder setDividerColor(int colorRes){
            config.paddingBottom = colorRes;
            return this;
        }

        public Builder setListener(PackersSelectListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * Each build inflates a new container that shares this builder's config object.
         */
        public PackersWallSliderContainer build(){
            return new PackersWallSliderContainer(context, config, listener);
        };
    }

}
