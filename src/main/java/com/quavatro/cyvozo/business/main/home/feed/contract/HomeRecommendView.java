/*
 * View for recommendations: it shows a tag list and a live list, the live list with an extra flag,
 * and hides its loading indicator.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

public interface HomeRecommendView {
    void showRecommendTags(ArrayList<HomeRecommendTagModel> tags);

    void showLiveList(ArrayList<LiveModel> lives, boolean flag);

    void hideLoading();
}
