/*
 * Connects a BulletinRepository to a BroadcastCallback view. Three listeners registered in the
 * constructor forward repository events to the view: list and single-item additions, removal by id
 * list, and removal of a clicked item. Each forward is skipped while the view is null. The start,
 * stop, pause and resume lifecycle calls are passed straight to the repository.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.business.main.home.feed.contract.BroadcastContract;
import com.quavatro.cyvozo.business.main.home.model.BulletinRepository;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;

import java.util.List;

public class HomeBroadcastPresenter implements BroadcastContract.BroadcastControl {

    private BroadcastContract.BroadcastCallback view;
    private BulletinRepository model;

    public HomeBroadcastPresenter(BroadcastContract.BroadcastCallback callback) {
        view = callback;
        model = new BulletinRepository();
        // The listener fields are declared below but their initializers run before this
        // constructor body, so the three objects passed here are never null.
        model.setListener(itemListener);
        model.setClickListener(clickListener);
        model.setRankListener(listListener);
    }

    /**
     * The repository reports a list of ids, and the view removes the broadcasts with those ids.
     */
    private BulletinRepository.BroadcastListListener listListener = new BulletinRepository.BroadcastListListener() {
        @Override
        public void onIcons(List<String> ids) {
            if (view != null) {
                view.removeBroadcastIds(ids);
            }
        }
    };

    private BulletinRepository.BroadcastItemListener itemListener = new BulletinRepository.BroadcastItemListener() {
        @Override
        public void onList(List<HomeBroadcastContentModel.HomeBroadcastItemData> items) {
            if (view != null) {
                view.addBroadcastItems(items);
            }
        }

        @Override
        public void onItem(HomeBroadcastContentModel.HomeBroadcastItemData item) {
            if (view != null) {
                view.addBroadcastItem(item);
            }
        }
    };

    /**
     * A clicked broadcast item is removed from the view.
     */
    private BulletinRepository.BroadcastItemClickListener clickListener = new BulletinRepository.BroadcastItemClickListener() {
        @Override
        public void onItemClick(HomeBroadcastContentModel.HomeBroadcastItemData item) {
            if (view != null) {
                view.removeBroadcastItem(item);
            }
        }
    };

    /**
     * model is assigned in the constructor and never cleared, so the lifecycle delegates call it
     * without a null check.
     */
    @Override
    public void start() {
        model.start();
    }

    @Override
    public void stop() {
        model.stop();
    }

    @Override
    public void pause() {
        model.pause();
    }

    @Override
    public void resume() {
        model.resume();
    }
}
