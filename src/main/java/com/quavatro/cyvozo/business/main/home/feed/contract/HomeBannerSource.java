/*
 * Two Rx requests, for the top banners and the bottom banners. Each emits the HTTP response
 * wrapper rather than the bare banner model.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public interface HomeBannerSource {
    Observable<HttpResponse<HomeBannerResponseModel>> requestTopBanners();

    Observable<HttpResponse<HomeBannerResponseModel>> requestBottomBanners();
}
