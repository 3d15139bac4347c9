/*
 * Connects a HomeBroadcastModel to a recycler list view. The model reports broadcasts through the
 * listener callbacks, and each broadcast is wrapped as a list item of view type 5 before it
 * reaches the view. The constructor builds the model with this presenter as its listener and
 * starts it at once. Lifecycle calls are forwarded to the model while it exists.
 */
package com.quavatro.cyvozo.business.main.home.feed;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.main.home.feed.contract.RecyclerListContract;
import com.quavatro.cyvozo.business.main.home.model.HomeBroadcastModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel.HomeBroadcastItemData;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeBroadcastListPresenter implements HomeBroadcastModel.HomeBroadcastListener {
    private RecyclerListContract.RecyclerListView view;
    /**
     * Null after stop. Every lifecycle method checks it first, so after stop the calls start,
     * pause, resume, refresh and onIdleTop all do nothing.
     */
    private HomeBroadcastModel model;

    public HomeBroadcastListPresenter(RecyclerListContract.RecyclerListView view) {
        this.view = view;

        // The model gets this presenter as its HomeBroadcastListener, so its results come back
        // through onError, onBroadcastItem and onBroadcastItems.
        this.model = new HomeBroadcastModel(this);

        this.start();
    }

    public void start() {
        if (this.model != null) {
            this.model.start();
        }
    }

    public void stop() {
        if (this.model != null) {
            this.model.stop();
            this.model = null;
        }
    }

    public void pause() {
        if (this.model != null) {
            this.model.pause();
        }
    }

    public void resume() {
        if (this.model != null) {
            this.model.resume();
        }
    }

    /** Loads the whole wall again (pull-to-refresh, back to the top). */
    public void refresh() {
        start();
    }

    /** The list rests at its top: new broadcasts may be added to it again. */
    public void onIdleTop() {
        resume();
    }

    @Override
    public void onError(Throwable error) {
        // An error empties the whole list instead of keeping the items already shown.
        this.view.clearItems();
    }

    @Override
    public void onBroadcastItem(HomeBroadcastItemData item) {
        if (this.view != null && this.view.isViewAttached()) {
            // Uses the same type 5 as toItems, so broadcasts that arrive one at a time and
            // broadcasts that arrive in a batch render the same way.
            this.view.addItem(new RecycleViewItem(5, item));
        }
    }

    @Override
    public void onBroadcastItems(ArrayList<HomeBroadcastItemData> items) {
        // setItems replaces the list with the whole converted batch, keeping the order the model
        // supplied.
        this.view.setItems(this.toItems(items));
    }

    private ArrayList<RecycleViewItem> toItems(ArrayList<HomeBroadcastItemData> broadcasts) {
        ArrayList<RecycleViewItem> result;
        result = new ArrayList<>();
        Iterator<HomeBroadcastItemData> iterator = broadcasts.iterator();

        while (iterator.hasNext()) {
            HomeBroadcastItemData item = iterator.next();
            result.add(new RecycleViewItem(5, item));
        }

        return result;
    }
}
