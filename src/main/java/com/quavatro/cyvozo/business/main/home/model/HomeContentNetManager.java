package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeContentResultModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastDeclaredModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRankingResultModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The home page's requests: the banners of one type, the home content (lives and the rooms seen
 * before) and the feed labels.
 */
public class HomeContentNetManager {

    private static final HomeContentNetManager INSTANCE = new HomeContentNetManager();

    private HomeContentNetManager() {
    }

    public static HomeContentNetManager getInstance() {
        return INSTANCE;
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

    /** The bulletin board's broadcasts after timeKey (0: the latest list); a failed request gives null. */
    public static Observable<HomeBroadcastContentModel> getBulletin(long timeKey) {
        return requestBroadcasts(timeKey);
    }

    /** The airborne (privilege) broadcasts after timeKey, read from the same answer. */
    public static Observable<HomeBroadcastContentModel> getAirborneBulletin(long timeKey) {
        return requestBroadcasts(timeKey);
    }

    /** The whole broadcast content (the headline wall reads its headlines), on the main thread. */
    public static Observable<HomeBroadcastContentModel> requestBroadcastContent() {
        return requestBroadcasts(0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<HomeBroadcastContentModel> requestBroadcasts(long timeKey) {
        BroadcastParam param = new BroadcastParam();
        param.time_key = timeKey;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(HomeBroadcastContentModel.class), null, (byte) 0)
                .map(HttpResponse::getResultEntity);
    }

    /** The icons of the rank's top users. */
    public static Observable<HomeRankingResultModel> getRankTop() {
        return HttpWorkerWrapper.get(new RankTopParam(), new HttpResponse<>(HomeRankingResultModel.class), null, (byte) 0)
                .map(HttpResponse::getResultEntity);
    }

    /** Whether the user may publish a headline, on the main thread; a failed request is an error. */
    public static Observable<Boolean> requestPublishEnable() {
        return HttpWorkerWrapper.get(new PublishEnableParam(), new HttpResponse<>(PublishEnableModel.class), null, (byte) 0)
                .map(response -> {
                    PublishEnableModel model = response.getResultEntity();
                    if (!response.isSuccess || model == null || model.data == null) {
                        throw new IllegalStateException("publish state unavailable");
                    }
                    return model.data.enable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Asks for the broadcast wall's declaration; the answer reaches onResponse on the main thread. */
    public Subscription requestBroadcastDeclared(Action1<HttpResponse<HomeBroadcastDeclaredModel>> onResponse) {
        return HttpWorkerWrapper.get(new DeclaredParam(), new HttpResponse<>(HomeBroadcastDeclaredModel.class), null, (byte) 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResponse, error -> {
                });
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/home/broadcast", builder = InkeDefaultURLBuilder.class)
    private static class BroadcastParam extends ParamEntity {
        long time_key;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/home/rank_top", builder = InkeDefaultURLBuilder.class)
    private static class RankTopParam extends ParamEntity {
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/home/headline/publish_enable", builder = InkeDefaultURLBuilder.class)
    private static class PublishEnableParam extends ParamEntity {
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/home/broadcast/declared", builder = InkeDefaultURLBuilder.class)
    private static class DeclaredParam extends ParamEntity {
    }

    private static class PublishEnableModel extends BaseModel {
        Data data;

        static class Data {
            boolean enable;
        }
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
