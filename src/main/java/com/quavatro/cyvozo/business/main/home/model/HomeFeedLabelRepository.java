/*
 * Fetches the feed label list from HomeContentNetManager. requestLabels returns the unwrapped
 * result, or null when the response or its result is missing, and leaves scheduling to the caller.
 * refreshFeedLabels is a static fire-and-forget call. It skips the request when FeedLabelCache
 * already holds labels; otherwise it stores a non-empty tag list into that cache.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.feed.contract.HomeFeedLabelSource;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.functions.Func1;
import rx.Observable;

public class HomeFeedLabelRepository implements HomeFeedLabelSource {
    public HomeFeedLabelRepository() {
    }

    @Override
    public Observable<HomeFeedLabelResponseModel> requestLabels() {
        return HomeContentNetManager.requestFeedLabels().map(
                new Func1<HttpResponse<HomeFeedLabelResponseModel>, HomeFeedLabelResponseModel>() {
                    @Override
                    public HomeFeedLabelResponseModel call(HttpResponse<HomeFeedLabelResponseModel> response) {
                        if (response != null && response.getResult() != null) {
                            return response.getResult();
                        }
                        return null;
                    }
                });
    }

    public static void refreshFeedLabels() {
        // The cache check runs before any request, so once labels are stored, later calls make no
        // network request at all.
        if (FeedLabelCache.getInstance().hasLabels()) {
            return;
        }

        HomeContentNetManager.requestFeedLabels().map(new Func1<HttpResponse<HomeFeedLabelResponseModel>, HomeFeedLabelResponseModel>() {
            @Override
            public HomeFeedLabelResponseModel call(HttpResponse<HomeFeedLabelResponseModel> response) {
                // Only a response with a non-empty tags list updates the cache; an empty list
                // leaves the cache empty, so the next call requests again.
                if (response != null
                        && response.getResult() != null
                        && !CollectionUtils.isEmpty(response.getResult().tags)) {
                    FeedLabelCache.getInstance().setLabels(response.getResult().tags);
                    return response.getResult();
                }
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("req labels is error!"));
    }
}
