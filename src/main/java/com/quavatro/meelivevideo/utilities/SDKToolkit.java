package com.quavatro.meelivevideo.utilities;

import android.content.Context;

/**
 * What the audio/video SDK knows of the app it runs in: the application context, the app's name,
 * the signed-in uid, the server environment, and who hears the SDK's log lines.
 */
public final class SDKToolkit {

    /** Hears the SDK's log lines while SDK logging is on. */
    public interface LogListener {
        void onSDKLog(String log);
    }

    private static volatile Context applicationContext;
    private static volatile String appName = "";
    private static volatile String uid = "";
    private static volatile int krnsEnv;
    private static volatile LogListener logListener;

    private SDKToolkit() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setAppName(String name) {
        appName = name == null ? "" : name;
    }

    public static void setUID(String id) {
        uid = id == null ? "" : id;
    }

    public static String getUID() {
        return uid;
    }

    /** The server environment the SDK connects to (0 the default, 1 the room environment). */
    public static void setKrnsEnv(int env) {
        krnsEnv = env;
    }

    public static int getKrnsEnv() {
        return krnsEnv;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    /** Hands one log line to the listener, if any. */
    static void log(String line) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.onSDKLog(line);
        }
    }
}
