/*
 * Loads the home page's headline strip and its publish switch through two independent Rx requests
 * to HomeContentNetManager. The constructor calls load once, and load can be called again to
 * reload both. Headline results become list items of view type 6. A null model, null data or an
 * error shows the empty state instead. The publish request sets the switch directly and falls back
 * to disabled on error. cancelSubscriptions ends both requests, so neither callback reaches the
 * view after it.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.main.home.feed.contract.HeadlineBroadcastContract;
import com.quavatro.cyvozo.business.main.home.model.HomeContentNetManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel.HomeBroadcastItemData;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Subscription;

public class HomeHeadlinePresenter {
    private HeadlineBroadcastContract.HeadlineBroadcastView view;
    private Subscription feedSubscription;
    private Subscription broadcastSubscription;

    public HomeHeadlinePresenter(HeadlineBroadcastContract.HeadlineBroadcastView view) {
        this.view = view;

        this.load();
    }

    public void load() {
        // Cancelling first means that calling load twice cannot leave an older request running,
        // where its late result could overwrite the newer one.
        this.cancelSubscriptions();
        final HomeHeadlinePresenter presenter = this;
        this.feedSubscription = HomeContentNetManager.requestBroadcastContent().subscribe(model -> {
            presenter.onHeadlinesLoaded(model);
        }, error -> {
            presenter.onHeadlinesError(error);
        });
        this.broadcastSubscription = HomeContentNetManager.requestPublishEnable().subscribe(isPublish -> {
            presenter.updatePublishEnable(isPublish);
        }, error -> {
            presenter.disablePublish(error);
        });
    }

    private void onHeadlinesLoaded(HomeBroadcastContentModel model) {
        // A response with no data is treated like an error, so the view shows its empty state
        // rather than an empty headline list.
        if (model != null && model.data != null) {
            ArrayList<HomeBroadcastItemData> headlines = model.data.headLineBroadcasts;
            this.view.showHeadlines(this.toHeadlineItems(headlines));
        } else {
            this.view.showEmpty();
        }

    }

    private void onHeadlinesError(Throwable error) {
        AppLogger.d(error.getMessage());
        this.view.showEmpty();
    }

    private void updatePublishEnable(Boolean result) {
        if (this.view != null) {
            this.view.setPublishEnable(result);
        }

    }

    private void disablePublish(Throwable error) {
        if (this.view != null) {
            // Any failure of the publish request turns publishing off instead of keeping the
            // previous setting.
            this.view.setPublishEnable(false);
        }

    }

    private ArrayList<RecycleViewItem> toHeadlineItems(ArrayList<HomeBroadcastContentModel.HomeBroadcastItemData> list) {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        Iterator<HomeBroadcastItemData> iterator = list.iterator();

        while (iterator.hasNext()) {
            HomeBroadcastItemData item = iterator.next();
            // Headlines use view type 6, while HomeBroadcastListPresenter wraps its broadcasts as
            // type 5.
            items.add(new RecycleViewItem(6, item));
        }

        return items;
    }

    public void cancelSubscriptions() {
        if (this.feedSubscription != null) {
            this.feedSubscription.unsubscribe();
            // Nulling the field makes a repeated call do nothing instead of unsubscribing twice.
            this.feedSubscription = null;
        }

        if (this.broadcastSubscription != null) {
            this.broadcastSubscription.unsubscribe();
            this.broadcastSubscription = null;
        }

    }
}
