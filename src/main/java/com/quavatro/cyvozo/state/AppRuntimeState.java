package com.quavatro.cyvozo.state;

/** What the running app has done so far in this process. */
public final class AppRuntimeState {

    /** Set when the launcher screen is created. */
    public static volatile boolean launcherCreated;

    private AppRuntimeState() {
    }
}
