package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.business.main.home.feed.contract.HomeHeadRecommendSource;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeHeadRecommendResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The head recommendations of the home page: a page of rooms of one tag (and, when asked, the
 * tags), from the rooms-by-tag endpoint. An answer without data gives an error.
 */
public class HomeHeadRecommendModelImpl implements HomeHeadRecommendSource {

    private volatile boolean requesting;

    /**
     * count: rooms per page; tagId: the tag (0 the first); needTag: 1 to have the tags as well;
     * page: the page, from 1.
     */
    @Override
    public Observable<HomeHeadRecommendResultModel> requestHeadRecommend(int count, int tagId, int needTag, int page) {
        HeadRecommendParam param = new HeadRecommendParam();
        param.count = count;
        param.tagid = tagId;
        param.needtag = needTag;
        param.page = page;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(HomeHeadRecommendResultModel.class), null, (byte) 0)
                .doOnSubscribe(() -> requesting = true)
                .doOnTerminate(() -> requesting = false)
                .doOnUnsubscribe(() -> requesting = false)
                .map(response -> {
                    if (response == null || !response.isSuccess() || response.getData() == null) {
                        throw new IllegalStateException(response == null ? "no answer" : response.getErrorMessage());
                    }
                    return response.getData();
                });
    }

    @Override
    public boolean isRequesting() {
        return requesting;
    }

    @Override
    public void clearHeadRecommend() {
        requesting = false;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/link/room_all", builder = InkeDefaultURLBuilder.class)
    private static class HeadRecommendParam extends ParamEntity {
        int count;
        int tagid;
        int needtag;
        int page;
    }
}
