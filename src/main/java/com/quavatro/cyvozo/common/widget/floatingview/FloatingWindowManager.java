package com.quavatro.cyvozo.common.widget.floatingview;

/**
 * The floating windows shown over the app's screens follow the app's activities: resumed while
 * one of them is resumed, paused while none is. No screen of this build opens such a window, so
 * only the state is kept.
 */
public final class FloatingWindowManager {
    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    private volatile boolean paused = true;

    private FloatingWindowManager() {
    }

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }
}
