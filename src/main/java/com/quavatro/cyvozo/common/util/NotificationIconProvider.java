package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.R;

/** The small icon of the app's notifications. */
public final class NotificationIconProvider {

    private NotificationIconProvider() {
    }

    public static int getIcon() {
        return R.drawable.ic_launcher;
    }

    /** The status-bar icon of push notifications. */
    public static int getSmallIcon() {
        return R.drawable.ic_launcher;
    }
}
