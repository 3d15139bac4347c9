package com.cyvozo.gift.commercial;

/**
 * The banner queue of one room's gift effects: which room it serves, the listener that plays its
 * banners, and whether it runs (start), waits (pause, stop) or is done (release). One queue can
 * serve both effect slots of a room.
 */
public class CommercialParam {

    /** Plays the banners of the queue (a banner view of the room screen). */
    public interface BannerListener {
    }

    private enum State {
        IDLE, RUNNING, PAUSED, STOPPED, RELEASED
    }

    private String liveId;

    private BannerListener bannerListener;

    private State state = State.IDLE;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The listener set last plays the banners. */
    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public synchronized void start() {
        if (state != State.RELEASED) {
            state = State.RUNNING;
        }
    }

    public synchronized void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
        }
    }

    public synchronized void stop() {
        if (state != State.RELEASED) {
            state = State.STOPPED;
        }
    }

    /** Ends the queue for good: it forgets its room and listener and never runs again. */
    public synchronized void release() {
        state = State.RELEASED;
        bannerListener = null;
        liveId = null;
    }
}
