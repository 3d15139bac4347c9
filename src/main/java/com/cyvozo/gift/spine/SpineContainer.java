package com.cyvozo.gift.spine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer of a room screen where spine gift effects play. It is set up with init and a mode,
 * then follows the screen's lifecycle (resume, pause, stop); reset drops what it shows and destroy
 * ends it for good. The sender badge of an effect is placed senderViewTop dp from the top.
 */
public class SpineContainer extends FrameLayout {

    private enum State {
        NEW, READY, RUNNING, PAUSED, STOPPED, DESTROYED
    }

    private State state = State.NEW;
    private int mode;
    private int senderViewTop;

    public SpineContainer(Context context) {
        super(context);
    }

    public SpineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpineContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        if (state == State.NEW) {
            state = State.READY;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void resume() {
        if (state != State.NEW && state != State.DESTROYED) {
            state = State.RUNNING;
        }
    }

    public void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
        }
    }

    public void stop() {
        if (state != State.NEW && state != State.DESTROYED) {
            state = State.STOPPED;
        }
    }

    /** Drops the effects on screen; the lifecycle state stays. */
    public void reset() {
        removeAllViews();
    }

    public void destroy() {
        reset();
        state = State.DESTROYED;
    }

    public void setSpineSenderViewPosition(int topDp) {
        this.senderViewTop = topDp;
    }
}
