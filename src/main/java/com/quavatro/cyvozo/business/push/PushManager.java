package com.quavatro.cyvozo.business.push;

import com.quavatro.cyvozo.business.push.registation.RegisterManager;

/** The app's push registration as other screens see it. */
public final class PushManager {

    private PushManager() {
    }

    /** The push token this phone registered with the server, or null when none was given. */
    public static String getToken() {
        return RegisterManager.getToken();
    }
}
