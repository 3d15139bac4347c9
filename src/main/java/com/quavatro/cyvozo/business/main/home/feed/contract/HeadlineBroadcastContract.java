/*
 * View side of HomeHeadlinePresenter: it receives headline items of type 6, an empty state, and
 * the publish switch.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;

import java.util.ArrayList;

public interface HeadlineBroadcastContract {
    public interface HeadlineBroadcastView {
        void showHeadlines(ArrayList<RecycleViewItem> items);

        void showEmpty();

        void setPublishEnable(boolean enable);
    }
}
