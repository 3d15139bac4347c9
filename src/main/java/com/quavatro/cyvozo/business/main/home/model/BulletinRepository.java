/*
 * Drives the home bulletin feed with repeating network loops and a timed display queue. A full
 * list fetch shows one item at once and queues the rest, then an increment loop asks every 5
 * seconds for items after latestBulletinKey and queues them, while a 3-second poll hands one
 * queued item at a time to BroadcastItemListener. Other loops fetch the airborne item every 5
 * seconds and rank icons every 60 seconds. Each loop re-arms itself by posting a typed
 * BulletinMessage to messageSubject, whose subscribers are set up in the constructor;
 * unsubscribing a loop drops its delayed post and so ends it.
 */
package com.quavatro.cyvozo.business.main.home.model;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore.PreferenceValue;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastContentModel.HomeBroadcastItemData;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRankingResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Call start() once after construction. pause() cancels the loops and resume() restarts them from
 * the kept keys, while stop() also removes the message subscriptions, after which posted messages
 * reach no handler and the loops cannot re-arm. Listeners may be null; each callback checks before
 * use.
 */
public class BulletinRepository {
    private BroadcastItemListener listener;
    private BroadcastItemClickListener clickListener;
    private BroadcastListListener rankListener;
    /**
     * The one-shot full list request; requestBulletin and stop unsubscribe it before it is
     * replaced or dropped.
     */
    private Subscription bulletinSubscription;
    /**
     * Current step of the increment loop; unsubscribing it in cancelScheduled drops the pending
     * 5-second re-post and so stops the loop.
     */
    private Subscription incrementSubscription;
    /**
     * 3-second interval that moves queued items to the listener; it exists only between
     * dispatchLatest and the next cancelScheduled.
     */
    private Subscription pollSubscription;
    private Subscription airborneSubscription;
    private Subscription rankSubscription;
    /**
     * time_key of the last item in the latest full list, advanced by each increment response. It is the starting key for the increment
     * chain and stays 0 until a non-empty list arrives.
     */
    private long latestBulletinKey = 0L;
    /**
     * Holds the three message subscriptions made in subscribeMessages; unsubscribing it in stop
     * disconnects every loop from messageSubject.
     */
    private CompositeSubscription subscriptions;
    /**
     * time_key of the last airborne item received, loaded from airborneTimeKey in the constructor
     * and used as the request key whenever the airborne loop starts.
     */
    private long lastAirborneKey = 0L;
    private PreferenceValue airborneTimeKey;
    /**
     * Preference holding the time_key of the last bulletin shown by emitBulletin; the constructor
     * reads it into lastBulletinKey.
     */
    private PreferenceValue bulletinTimeKey = PreferenceStore.longPreference("home.last.bulletin.time_key", 0L);
    /**
     * Compared against each item of a full list to decide how many items are new.
     */
    private long lastBulletinKey = 0L;
    /**
     * Handles type 0 messages, each carrying the key for the next increment request.
     */
    private Observer<Long> fetchIncrementObserver = new BulletinObserver<Long>("FetchIncrementBulletin") {
        @Override
        void onValue(Long timeKey) {
            Log.i("BulletinRepository", "------ mIncrementBulletinObserver ------");
            BulletinRepository.this.requestIncrement(timeKey.longValue());
        }
    };
    private Observer<Long> fetchAirborneObserver = new BulletinObserver<Long>("FetchAirborneBulletin") {
        @Override
        void onValue(Long timeKey) {
            BulletinRepository.this.fetchAirborne(timeKey.longValue());
        }
    };
    /**
     * Handles type 2 messages; the payload is ignored and only triggers a rank fetch.
     */
    private Observer<Object> fetchRankObserver = new BulletinObserver<Object>("FetchRankTop") {
        @Override
        void onValue(Object dummy) {
            BulletinRepository.this.fetchRankTop();
        }
    };
    /**
     * Items waiting to be shown, oldest first. requestBulletin and requestIncrement fill it;
     * pollPending takes one per tick. It is created with no set capacity.
     */
    private LinkedBlockingQueue<HomeBroadcastItemData> pendingBulletins;
    /**
     * Internal bus between the loops. A PublishSubject keeps nothing for late subscribers, so a
     * message posted before subscribeMessages runs would be lost, and onNext delivers
     * synchronously to the matching observer.
     */
    private PublishSubject<BulletinMessage> messageSubject;

    /**
     * Receives the first airborne item of each airborne response.
     */
    public interface BroadcastItemClickListener {
        void onItemClick(HomeBroadcastItemData homeBroadcastItemData);
    }

    /**
     * onList receives the first batch from a full list fetch; onItem receives each later item as
     * the poll takes it from the queue.
     */
    public interface BroadcastItemListener {
        void onItem(HomeBroadcastItemData homeBroadcastItemData);

        void onList(List<HomeBroadcastItemData> list);
    }

    /**
     * Receives the icon list of each rank response.
     */
    public interface BroadcastListListener {
        void onIcons(List<String> list);
    }

    /**
     * Message on messageSubject: type 0 carries a Long increment key, type 1 a Long airborne key,
     * type 2 a placeholder payload that triggers a rank fetch.
     */
    private static class BulletinMessage {
        public Object payload;
        public int type;

        public BulletinMessage(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public static BulletinMessage forIncrement(Long nextTimeKey) {
            return new BulletinMessage(0, nextTimeKey);
        }

        public static BulletinMessage forAirborne(Long nextTimeKey) {
            return new BulletinMessage(1, nextTimeKey);
        }

        /**
         * The payload must be non-null because matchesMessage uses Class.isInstance, which is
         * false for null, so a null payload would be filtered out.
         */
        public static BulletinMessage forRankTop() {
            return new BulletinMessage(2, new Object());
        }
    }

    /**
     * Adapts an Observer to a single onValue callback. An error reaching onError is only logged,
     * but under the Rx contract it ends that subscription, so that message type stops being
     * handled.
     */
    private static abstract class BulletinObserver<T> implements Observer<T> {
        private final String tag;

        abstract void onValue(T t);

        BulletinObserver(String tag) {
            this.tag = tag;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Log.e("BulletinRepository", "Error for " + this.tag + ", cause by : " + e.getMessage());
        }

        @Override
        public void onNext(T bulletinItem) {
            onValue(bulletinItem);
        }
    }

    /**
     * The message subscriptions are made here, before any start or resume can post, because the
     * subject keeps nothing for late subscribers. Both saved keys are read once here.
     */
    public BulletinRepository() {
        this.lastBulletinKey = this.bulletinTimeKey.get();
        this.airborneTimeKey = PreferenceStore.longPreference("home.last.airborne.time_key", 0L);
        this.lastAirborneKey = this.airborneTimeKey.get();
        this.pendingBulletins = new LinkedBlockingQueue<>();
        this.messageSubject = PublishSubject.create();
        this.subscriptions = new CompositeSubscription();
        subscribeMessages();
    }

    /**
     * True only when both the type and the payload class match; returned boxed because filter
     * expects a Boolean.
     */
    private static Boolean matchesMessage(int expectedType, Class expectedClass, BulletinMessage message) {
        return Boolean.valueOf(expectedType == message.type && expectedClass.isInstance(message.payload));
    }

    /**
     * Wires one message type to its observer: filter keeps matching messages, map unwraps the
     * payload, and cast gives it the observer's type. The filter has already checked the class, so
     * the cast always succeeds.
     */
    private <T> void subscribeMessage(int type, Class<T> clazz, Observer<T> observer) {

        Subscription subscription = this.messageSubject
                .filter(message -> {
                    return matchesMessage(type,clazz, message);
                })
                .map(message -> {
                    return messagePayload(message);
                })
                .cast(clazz)
                .subscribe(observer);
        this.subscriptions.add(subscription);
    }

    private static Object messagePayload(BulletinMessage message) {
        return message.payload;
    }

    /**
     * The full list fetch runs asynchronously and its handler starts the increment loop and
     * display poll through dispatchLatest; the airborne and rank loops start at once alongside it.
     */
    public void start() {
        requestBulletin();
        startAirborne();
        scheduleRankTop();
    }

    /**
     * Restarts the increment loop from latestBulletinKey without refetching the full list, so
     * items left queued through pause are still shown.
     */
    public void resume() {
        restoreAll();
    }

    public void pause() {
        cancelAll();
    }

    public void stop() {
        cancelAll();
        unsubscribeMessages();
        try {
            // The queue is emptied only here; pause keeps it.
            this.pendingBulletins.clear();
        } catch (Exception e) {
        }
        if (this.bulletinSubscription != null) {
            this.bulletinSubscription.unsubscribe();
        }
    }

    /**
     * Same order as start(), except that dispatchLatest replaces the full list fetch.
     */
    private void restoreAll() {
        dispatchLatest();
        startAirborne();
        scheduleRankTop();
    }

    private void cancelAll() {
        cancelScheduled();
        cancelAirborne();
        cancelRankTop();
    }

    private void subscribeMessages() {
        subscribeMessage(0, Long.class, this.fetchIncrementObserver);
        subscribeMessage(1, Long.class, this.fetchAirborneObserver);
        subscribeMessage(2, Object.class, this.fetchRankObserver);
    }

    private void unsubscribeMessages() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
    }

    public void setListener(BroadcastItemListener listener) {
        this.listener = listener;
    }

    public void setClickListener(BroadcastItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setRankListener(BroadcastListListener listener) {
        this.rankListener = listener;
    }

    /**
     * The earlier full fetch and the increment loop are cancelled first so two list responses
     * cannot both fill the queue.
     */
    private void requestBulletin() {
        if (this.bulletinSubscription != null) {
            this.bulletinSubscription.unsubscribe();
        }
        cancelScheduled();
        this.bulletinSubscription = HomeContentNetManager.getBulletin(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> {
                    Log.w("BulletinRepository", "------ getBulletin, response is null");
                    // A failed request becomes a null model, so the handler below still runs
                    // dispatchLatest and the increment loop starts even without a list.
                    return Observable.just(null);
                })
                .subscribe(
                        model -> {

                            Log.w("BulletinRepository", "------ getBulletin, response");
                            if (model != null && model.data != null && model.data.ordinaryBroadcasts != null) {
                                List<HomeBroadcastItemData> items = model.data.ordinaryBroadcasts;
                                Log.w("BulletinRepository", "------ getBulletin, size : " + items.size());
                                ArrayList itemsToShow = new ArrayList();
                                // A list of zero or one item is shown as is, without comparing
                                // keys.
                                if (items.size() <= 1) {
                                    itemsToShow.addAll(items);
                                } else {
                                    // 先出一条.剩下的全部入队
                                    int firstBulletinShowNum = 0;
                                    int newBulletinNum = 0;
                                    // Counts items newer than the last one shown. The tail of the
                                    // list is then taken with that count, which selects exactly
                                    // the newer items when the list is in ascending time_key
                                    // order.
                                    for (HomeBroadcastItemData item : items) {
                                        if (item.time_key > lastBulletinKey) {
                                            newBulletinNum++;
                                        }
                                        Log.w("BulletinRepository", "------ getBulletin, show key = " + item.time_key);
                                    }
                                    // At least one item is always taken so the view is not left
                                    // empty. Example: keys 10, 20, 30, 40, 50 with lastBulletinKey
                                    // 30 give two new items, subList(3, 5) = 40 and 50; 40 is
                                    // shown and 50 queued. With lastBulletinKey 60 the count is 0,
                                    // so only 50 is shown and nothing is queued.
                                    List<HomeBroadcastItemData> waitingItems = items.subList(items.size() - Math.max(newBulletinNum, 1), items.size());
                                    for (HomeBroadcastItemData item : waitingItems) {
                                        if (firstBulletinShowNum < 1) {
                                            itemsToShow.add(item);
                                            firstBulletinShowNum++;
                                        } else {
                                            Log.w("BulletinRepository", "----- getBulletin, enqueue key = " + item.time_key);
                                            pendingBulletins.offer(item);
                                        }
                                        Log.i("BulletinRepository", "----- getBulletin, enqueue key = " + item.gift_name);
                                    }
                                }
                                // 记录最后一条Bulletin的Key
                                if (!items.isEmpty()) {
                                    // The increment loop continues from this key, not from
                                    // lastBulletinKey, so items already in this list are not
                                    // requested again.
                                    latestBulletinKey = items.get(items.size() - 1).time_key;
                                }
                                // 显示出去
                                if (listener != null) {
                                    listener.onList(itemsToShow);
                                }
                            }
                            // Runs for a null or empty model too, starting the increment loop from
                            // the current latestBulletinKey.
                            dispatchLatest();

                        }, ( error) -> {
                           Log.w("BulletinRepository", "----- getBulletin, failed" , error);
                        }
                );
    }


    /**
     * One step of the increment loop: fetch items after requestTimeKey, queue them all, and 5
     * seconds later post the next key, which calls this method again through
     * fetchIncrementObserver.
     */
    private void requestIncrement(long requestTimeKey) {
        Log.w("BulletinRepository", "------ getIncrementBulletin, timeKey = " + requestTimeKey);

        incrementSubscription = HomeContentNetManager.getBulletin(requestTimeKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(model -> {
                    Log.w("BulletinRepository", "------ getIncrementBulletin, response");
                    // Example: requestTimeKey 50 and a response with keys 55 and 60 queue both and
                    // continue from 60; an empty or null response keeps 50.
                    long updatedTimeKey=0;
                    if (model != null && model.data != null && model.data.ordinaryBroadcasts != null) {
                        for (HomeBroadcastItemData item : model.data.ordinaryBroadcasts) {
                            pendingBulletins.offer(item);
                            updatedTimeKey = Math.max(updatedTimeKey, item.time_key);
                            Log.w("BulletinRepository", "------ getIncrementBulletin, enqueue : " + item.time_key);
                        }
                    }
                    latestBulletinKey = Math.max(requestTimeKey, updatedTimeKey);
                    return latestBulletinKey;
                })
                .onErrorResumeNext(error -> {
                    Log.w("BulletinRepository", "------ getIncrementBulletin error");
                    return Observable.just(requestTimeKey);
                })
                    .delay(5000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(key -> {
                        Log.w("BulletinRepository", "------ getIncrementBulletin, schedule next request");
                        // The delay runs on another scheduler, so the value is moved back to the
                        // main thread before the next key is posted.
                        this.messageSubject.onNext(BulletinMessage.forIncrement(key));

                    });
    }

    private void dispatchLatest() {
        // Cancelling must come first: posting the message synchronously runs requestIncrement,
        // which sets incrementSubscription, and cancelling afterwards would drop that new step.
        cancelScheduled();
        this.messageSubject.onNext(BulletinMessage.forIncrement(Long.valueOf(this.latestBulletinKey)));
        startPolling();
    }

    private void cancelScheduled() {
        if (this.pollSubscription != null) {
            this.pollSubscription.unsubscribe();
            this.pollSubscription = null;
        }
        if (this.incrementSubscription != null) {
            this.incrementSubscription.unsubscribe();
            this.incrementSubscription = null;
        }
    }

    /**
     * Ticks every 3 seconds, the first after 3 seconds; each tick takes at most one item, so a
     * backlog of n items takes about 3n seconds to show.
     */
    private void startPolling() {
        BulletinRepository bulletinRepository=this;

        this.pollSubscription = Observable
                .interval(3000L, 3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .map(tick -> {
                    return bulletinRepository.pollPending(tick);

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {

                    // On ticks where the queue was empty the value is null, which emitBulletin
                    // ignores.
                    emitBulletin(data);

                }, error -> {
                    Log.w("BulletinRepository", "------ emitBulletin, error  = " + error.getMessage());

                });

    }

    /**
     * Non-blocking take; null when the queue is empty.
     */
    private HomeBroadcastItemData pollPending(Long tick) {
        try {
            return pendingBulletins.poll();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The item has already left the queue, so with no listener it is dropped and the keys stay
     * unchanged. Otherwise its key goes to lastBulletinKey and bulletinTimeKey, so a later full
     * list counts only items after it as new.
     */
    private void emitBulletin(HomeBroadcastItemData data) {
        if (data != null && listener != null) {
            lastBulletinKey = data.time_key;
            listener.onItem(data);
            Log.w("BulletinRepository", "------ emitBulletin, key = " + lastBulletinKey);
            bulletinTimeKey.set(lastBulletinKey);
        }
    }

    /**
     * Airborne loop step: passes the first privilege item of the response to clickListener, saves
     * its key, and 5 seconds later posts that key, or the unchanged request key, to run again.
     * Only index 0 of privilegeBroadcasts is used.
     */
    private void fetchAirborne(long requestTimeKey) {
        Log.i("BulletinRepository", "------ getAirborneBulletin, key = " + requestTimeKey);
        BulletinRepository bulletinRepository=this;
        airborneSubscription = HomeContentNetManager.getAirborneBulletin(requestTimeKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                 .doOnNext(
                         model -> {
                    Log.w("BulletinRepository", "------ getAirborneBulletin, response");
                    if (model != null && model.data != null && model.data.privilegeBroadcasts != null && model.data.privilegeBroadcasts.size() != 0) {
                        Log.w("BulletinRepository", "------ getAirborneBulletin, receive : " + model.data.privilegeBroadcasts.get(0).time_key);
                        if (clickListener != null) {
                            clickListener.onItemClick(model.data.privilegeBroadcasts.get(0));
                        }
                    }
                }).map(model -> {
                  if (model != null && model.data != null && model.data.privilegeBroadcasts != null && model.data.privilegeBroadcasts.size() != 0) {
                      HomeBroadcastItemData data = model.data.privilegeBroadcasts.get(0);
                      airborneTimeKey.set(data.time_key);
                      lastAirborneKey = data.time_key;
                      return data.time_key;
                  }
                  return requestTimeKey;

                })
                .onErrorResumeNext(error -> {
                    // Errors, including one thrown by clickListener in doOnNext, retry with the
                    // same key after the delay.
                    return Observable.just(requestTimeKey);

                })
                .delay(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nextKey -> {
                    bulletinRepository.messageSubject.onNext(BulletinMessage.forAirborne(nextKey));

                }, error -> {
                    Log.e("BulletinRepository", "------ getAirborneBulletin, error = " + error.getMessage());

                });
    }


    /**
     * Starts from lastAirborneKey, which is read from preferences in the constructor and advanced
     * by each airborne response.
     */
    private void startAirborne() {
        cancelAirborne();
        // The key is boxed as a Long so the type 1 filter matches; its handler runs fetchAirborne
        // at once.
        messageSubject.onNext(new BulletinMessage(1, this.lastAirborneKey));
    }

    private void cancelAirborne() {
        if (airborneSubscription != null) {
            airborneSubscription.unsubscribe();
            airborneSubscription = null;
        }
    }

    /**
     * Rank loop step: gives the icon list to rankListener, then 60 seconds after the response, or
     * after a failure, posts a new rank message to repeat.
     */
    private void fetchRankTop() {
        BulletinRepository bulletinRepository=this;
        rankSubscription = HomeContentNetManager.getRankTop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                        model -> {
                            Log.i("BulletinRepository", "------ getRankTop, response");
                            if (!(model == null || model.data == null || model.data.icons == null)) {
                                if (bulletinRepository.rankListener != null) {
                                    bulletinRepository.rankListener.onIcons(model.data.icons);
                                }
                            }
                        }).onErrorResumeNext(error -> {
                    // A null value still flows on, so the delay and the next post happen after a
                    // failure too.
                    return Observable.just(null);
                })
                .delay(60000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<HomeRankingResultModel>() {
                            @Override
                            public void call(HomeRankingResultModel model) {
                                bulletinRepository.messageSubject.onNext(BulletinMessage.forRankTop());

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                 Log.e("BulletinRepository", "------ getRankTop, error = " + error.getMessage());

                            }
                        });
    }

    /**
     * Cancelling first keeps a single rank loop running; the posted message fetches immediately.
     */
    private void scheduleRankTop() {
        cancelRankTop();
        messageSubject.onNext(BulletinMessage.forRankTop());
    }

    private void cancelRankTop() {
        if (rankSubscription != null) {
            rankSubscription.unsubscribe();
            rankSubscription = null;
        }
    }
}
