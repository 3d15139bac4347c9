/*
 * Supplies backpack pages to the ViewPager, one PackersWallPageView per group, each tagged with
 * its position as a String. setPrimaryItem records which page the pager shows, and getItemPosition
 * compares against that page's tag. As a result, notifyDataSetChanged keeps the shown page and
 * rebuilds all the others. Groups must be set before the pager requests items.
 */
package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.slider.packers.listener.select.PackersSelectListener;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.List;

public class PackersWallPagerAdapter extends PagerAdapter {
    private Context context;
    private GiftWallLayoutConfig config;
    private PackersSelectListener listener;
    private List<List<PackersModel>> groups;
    /**
     * Position of the primary page, seeded from the constructor and updated by setPrimaryItem.
     */
    private int selectedIndex;

    PackersWallPagerAdapter(Context context, GiftWallLayoutConfig config, PackersSelectListener listener, int selectedIndex) {
        this.context = context;
        this.listener = listener;
        this.config =  config;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(groups) ? 0 : groups.size();
    }

    public void setGroups(List<List<PackersModel>> items) {
        this.groups = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PackersWallPageView pageView = new PackersWallPageView(context, config, listener);
        pageView.setTag(tagFor(position));
        container.addView(pageView);
        pageView.setData(groups.get(position));
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        selectedIndex = position;
    }

    @Override
    public int getItemPosition(Object object) {
        Object tag = ((View) object).getTag();
        // The primary page stays in place; every other page returns POSITION_NONE and is recreated
        // from the current groups.
        return tagFor(selectedIndex).equals(tag) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * Tags are strings such as "3" for position 3, and PackersWallSliderContainer uses this same
     * method with findViewWithTag.
     */
    public String tagFor(int position) {
        return position + "";
    }
}
