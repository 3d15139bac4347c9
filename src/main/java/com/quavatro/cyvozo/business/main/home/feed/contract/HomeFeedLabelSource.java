/*
 * A single Rx request that emits the label response for the home feed.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;

import rx.Observable;

public interface HomeFeedLabelSource {
    Observable<HomeFeedLabelResponseModel> requestLabels();
}
