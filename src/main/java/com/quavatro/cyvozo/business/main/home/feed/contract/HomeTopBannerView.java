/*
 * View callback that receives the list of banner items for the top banner.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;

import java.util.ArrayList;

public interface HomeTopBannerView {
    void setTopBannerView(ArrayList<HomeBannerItemModel> banners);
}
