package com.quavatro.cyvozo.business.push;

import com.quavatro.cyvozo.logger.AppLogger;

/**
 * Adds a crash to the app's log just before the crash handler flushes the log, with the push
 * token in force, so that the log that leaves the phone tells what happened.
 */
public final class CrashInfoHelper {

    private CrashInfoHelper() {
    }

    public static void record(int crashType, String errorType, String errorMessage, String errorStack) {
        AppLogger.error("crash type=" + crashType + " error=" + errorType + " message=" + errorMessage
                + " pushToken=" + PushManager.getToken() + "\n" + errorStack);
    }
}
