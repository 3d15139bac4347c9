package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.c_2;

/**
 * Top and bottom banners are requested separately, and each is wrapped in an HttpResponse.
 */
public interface HomeBannerSource {
    c_2<HttpResponse<HomeBannerResponseModel>> requestTopBanners();

    c_2<HttpResponse<HomeBannerResponseModel>> requestBottomBanners();
}
