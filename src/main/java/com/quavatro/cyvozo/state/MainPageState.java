package com.quavatro.cyvozo.state;

/** Whether the main screen is alive (created and not yet destroyed); the main screen sets it. */
public final class MainPageState {

    private static volatile boolean alive;

    private MainPageState() {
    }

    public static void setAlive(boolean isAlive) {
        alive = isAlive;
    }
}
