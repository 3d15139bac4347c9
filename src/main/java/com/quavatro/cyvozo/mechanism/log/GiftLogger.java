package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.logger.AppLogger;

import org.json.JSONObject;

/** Logs what the room's long connection answered to a gift: the answer, and its error code and message when it failed. */
public final class GiftLogger {
    private static final String TAG = "GiftLogger";

    private GiftLogger() {
    }

    public static void log(JSONObject answer) {
        AppLogger.infoTag(TAG, "gift answer " + answer);
    }

    public static void log(JSONObject answer, String errorCode, String errorMessage) {
        AppLogger.infoTag(TAG, "gift failed code=" + errorCode + " msg=" + errorMessage + " answer=" + answer);
    }
}
