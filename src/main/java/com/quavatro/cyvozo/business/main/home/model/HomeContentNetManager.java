package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeContentResultModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The home page's requests: the banners of one type, the home content (lives and the rooms seen
 * before) and the feed labels.
 */
public class HomeContentNetManager {

    private HomeContentNetManager() {
    }

    /** type 2: the top banners of the home page; 1: the launcher's open-screen ad. */
    public static Observable<HttpResponse<HomeBannerResponseModel>> requestBanners(int type) {
        BannerParam param = new BannerParam();
        param.type = type;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(HomeBannerResponseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<HomeContentResultModel>> requestHomeContent() {
        return HttpWorkerWrapper.get(new HomeContentParam(), new HttpResponse<>(HomeContentResultModel.class), null, (byte) 0);
    }

    /** The home content of lives older than syncKey (their sync_key below it). */
    public static Observable<HttpResponse<HomeContentResultModel>> getHomeContentBefore(long syncKey) {
        HomeContentParam param = new HomeContentParam();
        param.before = syncKey;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(HomeContentResultModel.class), null, (byte) 0);
    }

    /** The home content of lives newer than syncKey (their sync_key above it). */
    public static Observable<HttpResponse<HomeContentResultModel>> getHomeContentAfter(long syncKey) {
        HomeContentParam param = new HomeContentParam();
        param.after = syncKey;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(HomeContentResultModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse<HomeFeedLabelResponseModel>> requestFeedLabels() {
        return HttpWorkerWrapper.get(new FeedLabelParam(), new HttpResponse<>(HomeFeedLabelResponseModel.class), null, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/activity/banner_list", builder = InkeDefaultURLBuilder.class)
    private static class BannerParam extends ParamEntity {
        int type;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/live/homepage", builder = InkeDefaultURLBuilder.class)
    private static class HomeContentParam extends ParamEntity {
        /** Sync key bounds of the lives asked for; 0 leaves that side open. */
        long before;
        long after;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/link/fetch_label", builder = InkeDefaultURLBuilder.class)
    private static class FeedLabelParam extends ParamEntity {
    }
}
