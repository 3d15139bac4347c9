/*
 * Supplies the home-page banner lists by forwarding each request to
 * HomeContentNetManager.requestBanners, with 2 for the top set and 1 for the bottom set; it
 * applies no caching or threading, so callers choose the schedulers.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.business.main.home.feed.contract.HomeBannerSource;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class HomeBannerRepository implements HomeBannerSource {
    public HomeBannerRepository() {
    }

    @Override
    public Observable<HttpResponse<HomeBannerResponseModel>> requestTopBanners() {
        return HomeContentNetManager.requestBanners(2);
    }

    @Override
    public Observable<HttpResponse<HomeBannerResponseModel>> requestBottomBanners() {
        return HomeContentNetManager.requestBanners(1);
    }
}
