package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.utilities.VideoLog;

/**
 * The SDK's session: which room the long-lived connection is logged into, and whether the SDK's
 * log lines go to {@link SDKToolkit.LogListener}.
 */
public class VideoManager {

    private static volatile String longTimeRoomId;

    /** From now on the SDK's log lines reach the log listener. */
    public static void startSDKLog() {
        VideoLog.setEnabled(true);
        VideoLog.log("sdk log on, uid=" + SDKToolkit.getUID() + ", env=" + SDKToolkit.getKrnsEnv());
    }

    public static void stopSDKLog() {
        VideoLog.log("sdk log off");
        VideoLog.setEnabled(false);
    }

    /** Logs the long-lived connection into the room liveId, leaving the previous one. */
    public static void loginToLongTimeRoom(String liveId) {
        String previous = longTimeRoomId;
        longTimeRoomId = liveId;
        if (previous != null && !previous.equals(liveId)) {
            VideoLog.log("leave room " + previous);
        }
        VideoLog.log("login room " + liveId + " as " + SDKToolkit.getUID());
    }
}
