/*
 * View callback that receives the list of feed labels to display.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;

import java.util.ArrayList;

public interface HomeFeedLabelView {
    void showLabels(ArrayList<HomeFeedLabelModel> labels);
}
