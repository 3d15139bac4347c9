package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.utilities.VideoLog;

/**
 * Keeps the voice engine's app credentials and environment for the audio room: set before a room
 * starts, dropped when the room is left. No engine runs on this host; the settings are only held.
 */
public final class ZegoKeeper {

    private static long appId;
    private static byte[] appSign;
    private static boolean testEnv;

    private ZegoKeeper() {
    }

    public static synchronized void setZegoAppInfo(long id, byte[] sign) {
        appId = id;
        appSign = sign == null ? null : sign.clone();
        VideoLog.log("zego app info set, id=" + id);
    }

    public static synchronized void setZegoTestEnv(boolean test) {
        testEnv = test;
    }

    /** Leaves the engine: the credentials are dropped until the next room sets them again. */
    public static synchronized void releaseZegoSDK() {
        appId = 0L;
        appSign = null;
        VideoLog.log("zego released");
    }
}
