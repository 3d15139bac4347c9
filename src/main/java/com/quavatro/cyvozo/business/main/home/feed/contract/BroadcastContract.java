/*
 * Groups two callback interfaces for the broadcast feed. One adds or removes broadcast items
 * singly, in batches or by id, and the other controls the feed's lifecycle.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel.HomeBroadcastItemData;

import java.util.List;

public interface BroadcastContract {

    public interface BroadcastCallback {
        void addBroadcastItem(HomeBroadcastItemData item);

        void addBroadcastItems(List<HomeBroadcastItemData> items);

        void removeBroadcastItem(HomeBroadcastItemData item);

        /**
         * Removal by id takes plain strings, while removeBroadcastItem takes the whole item.
         */
        void removeBroadcastIds(List<String> ids);
    }

    /**
     * Lifecycle hooks with the same names as HomeBroadcastListPresenter's start, stop, pause and
     * resume.
     */
    public interface BroadcastControl {
        void start();

        void stop();

        void pause();

        void resume();
    }
}
