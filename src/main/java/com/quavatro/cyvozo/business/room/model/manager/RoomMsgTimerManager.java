/*
 * Runs a repeating tick on a background scheduler and relays each tick to the main thread, where a
 * weakly held TimerCallback receives onTick. startTimer and cancelTimer control the periodic
 * subscription, while release clears queued ticks and the callback without stopping the timer.
 * Separately, buildGiftModel converts a gift-bearing PublicMessage into a ContinueGiftMessage for
 * PublicMessageManager.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import android.os.Handler;
import android.os.Looper;

import com.cyvozo.gift.core.ContinueGiftMessage;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.quavatro.cyvozo.logger.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public final class RoomMsgTimerManager {

    private Subscription timerSubscription;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<TimerCallback> callback;

    private static class InstanceHolder {
        private static final RoomMsgTimerManager instance = new RoomMsgTimerManager();
    }

    private static RoomMsgTimerManager instance;

    /**
     * Returns the holder-class instance, which is created when InstanceHolder is first loaded.
     */
    public static  RoomMsgTimerManager getInstance() {
        if(instance == null){
            instance = InstanceHolder.instance;
        }
        return instance;
    }

    private RoomMsgTimerManager() {

    }

    /**
     * Does nothing while a subscription exists; otherwise the first tick comes after 550 ms, then
     * one every 300 ms.
     */
    public void startTimer() {
        if (this.timerSubscription == null) {
            this.timerSubscription = RxExecutors.Computation.schedulePeriodically(

                    new TickPoster(),

                    550,

                    300,

                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Removes ticks already queued on the main handler and drops the callback. The timer keeps
     * running, and its ticks do nothing until setCallback is called again.
     */
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        this.callback = null;
    }

    public void cancelTimer() {
        // Clearing the field lets a later startTimer create a new subscription.
        if (this.timerSubscription != null) {
            this.timerSubscription.unsubscribe();
            this.timerSubscription = null;
        }
    }

    /**
     * Returns null for a null message or for a message with no gift; the other fields are copied
     * from the message and its gift.
     */
    public ContinueGiftMessage buildGiftModel(PublicMessage msg) {
        if (msg == null) {
            AppLogger.info("RoomMsgTimerManager_GiftMessage_onGiftReceived", "msg = null");
            return null;
        }

        if (msg.gift == null) {
            return null;
        }
        ServerGiftModel g = msg.gift;
        ContinueGiftMessage gift = new ContinueGiftMessage();

        gift.type = msg.type;
        gift.content = msg.content;

        gift.fromUser = msg.fromUser;
        gift.toUser = msg.toUser;

        gift.ec = msg.ec;

        gift.id = g.id;
        gift.resId = g.res_id;
        gift.seq = g.seq;
        gift.name = g.name;
        gift.gold = g.gold;
        gift.showState = g.show_state;

        gift.bundle = g.sub_res.bundle;
        gift.bundleEffectId = g.sub_res.bundle_effect_id;
        gift.channel = g.sub_res.channel;

        gift.gestureSwitch = g.gesture_switch;
        gift.gestureResource = g.gesture_resource;

        gift.spineHintModel = msg.mSpineHintModel;
        gift.noClrSc = g.no_clr_sc;
        // Overwrites the type copied from the message, so the result carries the gift's own type.
        gift.type = g.type;
        gift.fromType = g.from_type;
        return gift;
    }

    private Runnable tickTask = new Runnable() {
        public void run() {
            if (RoomMsgTimerManager.this.hasCallback()) {
                ((TimerCallback) RoomMsgTimerManager.this.callback.get()).onTick();
            }
        }
    };

    public interface TimerCallback {
        void onTick();
    }

    /**
     * Runs on the scheduler thread and only posts tickTask to the main-looper handler, so onTick
     * is always called on the main thread.
     */
    private class TickPoster implements Runnable {
        public void run() {
            mainHandler.post(RoomMsgTimerManager.this.tickTask);
        }
    }

    public void setCallback(TimerCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    private boolean hasCallback() {
        return (this.callback != null && this.callback.get() != null);
    }
}
