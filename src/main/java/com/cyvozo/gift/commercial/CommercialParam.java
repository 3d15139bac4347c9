package com.cyvozo.gift.commercial;

import android.os.Handler;
import android.os.Looper;

import com.cyvozo.gift.core.ContinueGiftMessage;

/**
 * The banner queue of one room's gift effects: which room it serves, the listener that plays its
 * banners, and whether it runs (start), waits (pause, stop) or is done (release). One queue can
 * serve both effect slots of a room.
 */
public class CommercialParam {

    /** Plays the banners of the queue (a banner view of the room screen). */
    public interface BannerListener {
        /** A gift of the room to queue. */
        void onGift(ContinueGiftMessage message);

        /** Time to show the next queued gifts. */
        void onTick();
    }

    /** How often a running queue asks its listener to show the next gifts. */
    static final long TICK_MILLIS = 200;

    private enum State {
        IDLE, RUNNING, PAUSED, STOPPED, RELEASED
    }

    private String liveId;

    private BannerListener bannerListener;

    private State state = State.IDLE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BannerListener listener = bannerListener;
            if (listener != null) {
                listener.onTick();
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The listener set last plays the banners. */
    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    /**
     * Hands a gift of room liveId to the listener; gifts of another room, and gifts that come
     * before a listener is set or after release, are dropped.
     */
    public synchronized void add(String liveId, ContinueGiftMessage message) {
        if (state == State.RELEASED || bannerListener == null || message == null) {
            return;
        }
        if (this.liveId != null && liveId != null && !this.liveId.equals(liveId)) {
            return;
        }
        bannerListener.onGift(message);
    }

    public synchronized void start() {
        if (state != State.RELEASED && state != State.RUNNING) {
            state = State.RUNNING;
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public synchronized void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void stop() {
        if (state != State.RELEASED) {
            state = State.STOPPED;
            handler.removeCallbacks(tick);
        }
    }

    /** Ends the queue for good: it forgets its room and listener and never runs again. */
    public synchronized void release() {
        state = State.RELEASED;
        handler.removeCallbacks(tick);
        bannerListener = null;
        liveId = null;
    }
}
