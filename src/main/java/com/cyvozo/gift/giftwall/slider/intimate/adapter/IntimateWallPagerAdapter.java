/*
 * Supplies ViewPager pages for a gift wall split into groups, with one IntimateWallPageView per
 * group. Each page is tagged with its Integer position, and getItemPosition reads that tag back so
 * notifyDataSetChanged can decide which pages to rebuild. The pages list must be set through
 * setPages before the pager asks for items; getCount reports zero until then.
 */
package com.cyvozo.gift.giftwall.slider.intimate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateWallPageView;
import com.cyvozo.gift.giftwall.slider.intimate.callback.IntimateWallCallback;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.List;

public class IntimateWallPagerAdapter extends PagerAdapter {
    private Context context;
    private GiftWallLayoutConfig sizeConfig;
    private IntimateWallCallback callback;
    private List<List<GiftModel>> pages;
    /**
     * Position of the page whose view is rebuilt on every data change; it is fixed at
     * construction.
     */
    private int selectedIndex;

    public IntimateWallPagerAdapter(Context context, GiftWallLayoutConfig sizeConfig,
                                    IntimateWallCallback callback, int selectedIndex) {
        this.context = context;
        this.sizeConfig = sizeConfig;
        this.callback = callback;
        this.selectedIndex = selectedIndex;
    }

    public void setPages(List<List<GiftModel>> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IntimateWallPageView pageView = new IntimateWallPageView(context, sizeConfig, callback);
        // getItemPosition casts this Integer tag back to int.
        pageView.setTag(position);
        container.addView(pageView);
        pageView.setData(pages.get(position));
        return pageView;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(pages) ? 0 : pages.size();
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
    public int getItemPosition(Object object) {
        int tag = (int)((View) object).getTag();
        // POSITION_NONE makes ViewPager destroy and re-instantiate the selected page, which then
        // reads fresh data from pages; every other page keeps its existing view.
        return selectedIndex == tag ? POSITION_NONE : POSITION_UNCHANGED;
    }

}
