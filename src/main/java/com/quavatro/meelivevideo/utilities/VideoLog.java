package com.quavatro.meelivevideo.utilities;

/** The SDK's log: lines reach {@link SDKToolkit}'s listener only while it is enabled. */
public final class VideoLog {

    private static volatile boolean enabled;

    private VideoLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String line) {
        if (enabled) {
            SDKToolkit.log(line);
        }
    }
}
