package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedLabelSource;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.b.g;
import rx.c_2;

/**
 * Feed label source. Only refreshFeedLabels writes FeedLabelCache; requestLabels leaves the cache
 * alone.
 */
public class HomeFeedLabelRepository implements HomeFeedLabelSource {
    public HomeFeedLabelRepository() {
    }

    @Override
    public c_2<HomeFeedLabelResponseModel> requestLabels() {
        return HomeContentNetManager.requestFeedLabels().e(
                new g<HttpResponse<HomeFeedLabelResponseModel>, HomeFeedLabelResponseModel>() {
                    @Override
                    public HomeFeedLabelResponseModel call(HttpResponse<HomeFeedLabelResponseModel> response) {
                        // A null response or missing result gives null, not an error, so whoever
                        // consumes this must handle null.
                        if (response != null && response.getResult() != null) {
                            return response.getResult();
                        }
                        return null;
                    }
                });
    }

    /**
     * Requests labels only while the cache is empty. Once labels are cached, every call returns at
     * once without a request.
     */
    public static void refreshFeedLabels() {
        if (FeedLabelCache.getInstance().hasLabels()) {
            return;
        }

        HomeContentNetManager.requestFeedLabels().e(new g<HttpResponse<HomeFeedLabelResponseModel>, HomeFeedLabelResponseModel>() {
            @Override
            public HomeFeedLabelResponseModel call(HttpResponse<HomeFeedLabelResponseModel> response) {
                // The cache is filled only when tags is non-empty, so an empty reply leaves it
                // empty and the next call asks again.
                if (response != null
                        && response.getResult() != null
                        && !CollectionUtils.isEmpty(response.getResult().tags)) {
                    FeedLabelCache.getInstance().setLabels(response.getResult().tags);
                    return response.getResult();
                }
                return null;
            }
        }).b(rx.e.a_2.c())
                .a(rx.a.b.a_2.a())
                .b(new DefaultSubscriber("req labels is error!"));
    }
}
