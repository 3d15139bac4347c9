/*
 * Feeds a ViewPager with one GiftWallPageView per page of gifts. Each page view is built on demand
 * with the shared config and callback, tagged with its position and given that page's list.
 * setPages must run before the pager asks for items, because instantiateItem indexes the list
 * directly. getItemPosition uses the tag so that a data refresh rebuilds only the page numbered
 * curPage and keeps the rest.
 */
package com.cyvozo.gift.giftwall.slider.gift;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.config.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.gift.page.GiftWallPageView;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.List;

/**
 * description:礼物滑动Adapter
 */
public class GiftWallSliderAdapter extends PagerAdapter {
    private Context context;
    /**
     * Passed unchanged into every page view this adapter creates.
     */
    private PageCallBack callBack;
    private GiftWallConfig config;

    /*当前Page*/
    private int curPage;

    /**
     * Each inner list holds the gifts of one page. A null or empty outer list makes getCount
     * return 0.
     */
    private List<List<GiftModel>> pages;

    public GiftWallSliderAdapter(Context context, GiftWallConfig config, PageCallBack callBack, int curPage) {
        this.context = context;
        this.config = config;
        this.callBack = callBack;
        this.curPage = curPage;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(pages) ? 0 : pages.size();
    }

    /**
     * Only stores the reference; the pager picks up the new pages once notifyDataSetChanged is
     * called on this adapter.
     */
    public void setPages(List<List<GiftModel>> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GiftWallPageView pagePanel = new GiftWallPageView(context, config, callBack);
        // The position stored here is read back in getItemPosition to decide whether this page is
        // rebuilt.
        pagePanel.setTag(position);
        container.addView(pagePanel);

        List<GiftModel> page = pages.get(position);
        pagePanel.setData(page);

        return pagePanel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        View pageView = (View) object;
        // Unboxes the Integer set in instantiateItem. For example, with curPage 2, the view tagged
        // 2 is reported as POSITION_NONE and recreated, while views tagged 0, 1 or 3 stay as they
        // are.
        int tag = (int) pageView.getTag();
        // only the current page gets recreated on a data change
        return curPage == tag ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
