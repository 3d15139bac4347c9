package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelResponseModel;

import rx.c_2;

/**
 * Returns the feed labels as one response model per request.
 */
public interface HomeFeedLabelSource {
    c_2<HomeFeedLabelResponseModel> requestLabels();
}
