/*
 * Requests head recommendations from four integer arguments. Also offers a check for a request in
 * progress and a call that clears the recommendations.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeHeadRecommendResultModel;

import rx.Observable;

public interface HomeHeadRecommendSource {
    Observable<HomeHeadRecommendResultModel> requestHeadRecommend(int first, int second, int third, int fourth);

    boolean isRequesting();

    void clearHeadRecommend();
}
