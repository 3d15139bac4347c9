package com.quavatro.cyvozo.state;

/** Whether the main screen is alive (created and not yet destroyed). */
public final class MainPageState {
    private static volatile boolean alive;

    private MainPageState() {
    }

    public static void setAlive(boolean value) {
        alive = value;
    }
}
