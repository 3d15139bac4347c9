package com.quavatro.cyvozo.common.util;

/** Switches of the running app that a host (a test or a tool) may set before the launcher runs. */
public final class AppFlags {

    /** When true, the launcher skips its HTTP preload. */
    public static volatile boolean skipHttpPreload;

    private AppFlags() {
    }
}
