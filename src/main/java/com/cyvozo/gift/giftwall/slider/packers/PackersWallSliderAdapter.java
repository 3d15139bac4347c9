/*
 * Pages a list of PackersModel pages in a ViewPager, creating a new PackersWallPageView for each
 * page as the pager asks for it. Each page view gets the shared config and selection listener and
 * is tagged with its position. getItemPosition uses that tag to decide which pages survive a data
 * refresh.
 */
package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.config.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.slider.packers.listener.select.PackersSelectListener;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.List;

public class PackersWallSliderAdapter extends PagerAdapter {
    private List<List<PackersModel>> pages;
    private Context context;
    private PackersSelectListener callback;
    private GiftWallConfig config;
    private int curPage;

    /**
     * curPage is fixed here and never changes afterward, so it decides for the adapter's whole
     * lifetime which page getItemPosition keeps.
     */
    PackersWallSliderAdapter(Context context, GiftWallConfig config, PackersSelectListener callBack, int curPage) {
        this.context = context;
        this.callback = callBack;
        this.config = config;
        this.curPage = curPage;

    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(pages) ? 0 : pages.size();
    }

    /**
     * Only the reference is stored. getCount reads it the next time the pager asks, and a null or
     * empty list counts as zero pages.
     */
    public void setPages(List<List<PackersModel>> mGiftModelList) {
        pages = mGiftModelList;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PackersWallPageView pagerView = new PackersWallPageView(context, config, callback);
        // The tag is the position as a string, for example "2". getItemPosition compares against
        // this tag.
        pagerView.setTag(getPageTag(position));
        container.addView(pagerView);
        // pages must be set before the pager instantiates any item. Otherwise this lookup has no
        // list to read.
        List<PackersModel> pageModels = pages.get(position);
        pagerView.setData(pageModels);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Only the view whose tag equals curPage's tag reports POSITION_UNCHANGED. For example, with
     * curPage 1 only the view tagged "1" is kept. Every other page returns POSITION_NONE, so on
     * notifyDataSetChanged the pager destroys it and instantiates it again with fresh data.
     */
    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        if (getPageTag(curPage).equals(view.getTag())) {
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    public String getPageTag(int position) {
        return position + "";
    }
}
