/*
 * Keeps the broadcast wall fed. start() loads the full bulletin once, hands it reversed to
 * onBroadcastItems, then calls resume(), which polls every 5 seconds for broadcasts newer than
 * latestKey and hands each new one to onBroadcastItem. latestKey is shared by both streams and
 * only grows. pause() stops the polling alone, while stop() also drops a pending full load;
 * listener calls run on the Android main thread.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel.HomeBroadcastItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The broadcast wall's data: the whole list first (newest first), then every 5 seconds the
 * broadcasts that came after the newest one known, one by one. Pausing stops the polling; resuming
 * polls again from the newest key.
 */
public class HomeBroadcastModel {

    public interface HomeBroadcastListener {
        void onError(Throwable error);

        void onBroadcastItem(HomeBroadcastItemData item);

        void onBroadcastItems(ArrayList<HomeBroadcastItemData> items);
    }

    private static final long POLL_SECONDS = 5;

    private final HomeBroadcastListener listener;
    private Subscription listSubscription;
    private Subscription pollSubscription;
    /**
     * Highest time_key seen so far, used as the poll's lower bound; start() never resets it, only
     * raises it.
     */
    private long latestKey;

    public HomeBroadcastModel(HomeBroadcastListener listener) {
        this.listener = listener;
    }

    /** Loads the whole list again, then polls. */
    public void start() {
        // Both subscriptions are dropped first, so a repeated start() never leaves an older load
        // or poller running beside the new one.
        cancelList();
        pause();
        listSubscription = HomeContentNetManager.getBulletin(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    ArrayList<HomeBroadcastItemData> items = broadcasts(model);
                    for (HomeBroadcastItemData item : items) {
                        latestKey = Math.max(latestKey, item.time_key);
                    }
                    // The list from broadcasts() is a fresh copy, so reversing it leaves the
                    // model's own list untouched.
                    Collections.reverse(items);
                    listener.onBroadcastItems(items);
                    // Polling starts only after the full list has arrived; a failed load goes to
                    // onError and starts no poller.
                    resume();
                }, listener::onError);
    }

    public void pause() {
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
    }

    public void resume() {
        if (pollSubscription != null) {
            return;
        }
        // onBackpressureDrop with concatMap skips ticks while a request is still running, so
        // requests never overlap. A failed request becomes null, which broadcasts() turns into an
        // empty list, so the interval keeps running.
        pollSubscription = Observable.interval(POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .concatMap(tick -> HomeContentNetManager.getBulletin(latestKey)
                        .onErrorResumeNext(error -> Observable.just(null)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    for (HomeBroadcastItemData item : broadcasts(model)) {
                        // An item is delivered only when its time_key beats the newest seen so
                        // far, so a broadcast the server sends again is not shown twice.
                        if (item.time_key > latestKey) {
                            latestKey = item.time_key;
                            listener.onBroadcastItem(item);
                        }
                    }
                }, listener::onError);
    }

    public void stop() {
        cancelList();
        pause();
    }

    private void cancelList() {
        if (listSubscription != null) {
            listSubscription.unsubscribe();
            listSubscription = null;
        }
    }

    private static ArrayList<HomeBroadcastItemData> broadcasts(HomeBroadcastContentModel model) {
        ArrayList<HomeBroadcastItemData> items = new ArrayList<>();
        if (model != null && model.data != null && model.data.ordinaryBroadcasts != null) {
            items.addAll(model.data.ordinaryBroadcasts);
        }
        return items;
    }
}
