package com.quavatro.cyvozo.mechanism.log;

import android.util.Log;

/**
 * Lowest android.util.Log priority that AppLogger writes; lines below it are dropped.
 */
public final class LogConfig {

    private static volatile int level = Log.VERBOSE;

    private LogConfig() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /** True when a line of this priority is written. */
    public static boolean isLoggable(int priority) {
        return priority >= level;
    }
}
