package com.cyvozo.gift.commercial;

import android.os.Handler;
import android.os.Looper;

import com.cyvozo.gift.core.ContinueGiftMessage;

/**
 * The banner queue of one room's gift effects: which room it serves, the listener that plays its
 * banners, and whether it runs (start, and on through stop), waits (pause) or is done (release).
 * While it runs it ticks as long as gifts wait to be shown. One queue can serve both effect slots
 * of a room.
 */
public class CommercialParam {

    /** Plays the banners of the queue (a banner view of the room screen). */
    public interface BannerListener {
        /** A gift of the room to queue. */
        void onGift(ContinueGiftMessage message);

        /** Time to show the next queued gifts; answers whether gifts still wait. */
        boolean onTick();
    }

    /** How often a running queue with waiting gifts asks its listener to show the next ones. */
    static final long TICK_MILLIS = 200;

    private enum State {
        IDLE, RUNNING, PAUSED, RELEASED
    }

    private String liveId;

    private BannerListener bannerListener;

    private State state = State.IDLE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BannerListener listener;
            synchronized (CommercialParam.this) {
                ticking = false;
                listener = bannerListener;
            }
            if (listener != null && listener.onTick()) {
                schedule();
            }
        }
    };

    private synchronized void schedule() {
        if (state == State.RUNNING && !ticking) {
            ticking = true;
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    private synchronized void unschedule() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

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
        schedule();
    }

    public synchronized void start() {
        if (state != State.RELEASED && state != State.RUNNING) {
            state = State.RUNNING;
            schedule();
        }
    }

    public synchronized void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
            unschedule();
        }
    }

    /**
     * The room stops a slot right after it starts it (the slot's banner drops what it showed): the
     * queue keeps running, so the gifts that come after still reach the lanes.
     */
    public synchronized void stop() {
    }

    /** Ends the queue for good: it forgets its room and listener and never runs again. */
    public synchronized void release() {
        state = State.RELEASED;
        unschedule();
        bannerListener = null;
        liveId = null;
    }
}
