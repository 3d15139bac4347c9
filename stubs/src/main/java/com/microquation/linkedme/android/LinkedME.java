// Stand-in for LinkedME's SDK entry (deep links resolved through the vendor's server). It keeps
// the settings the app gives it; with no LinkedME server here no deep link is ever resolved, so the
// deep-link listener is kept but never called and there are no referring link properties.
package com.microquation.linkedme.android;

import android.content.Context;

import com.microquation.linkedme.android.callback.LMDLResultListener;

public class LinkedME {
    private static LinkedME instance;

    private final Context context;
    private final String key;
    private boolean immediate = true;
    private boolean privacyStatus;
    private String handleActivity;
    private LMDLResultListener deepLinkListener;

    private LinkedME(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public static synchronized LinkedME getInstance(Context context, String key) {
        if (instance == null) {
            instance = new LinkedME(context.getApplicationContext() != null ? context.getApplicationContext() : context, key);
        }
        return instance;
    }

    /** The instance made by getInstance(Context, String); null before that call, as in the SDK. */
    public static synchronized LinkedME getInstance() {
        return instance;
    }

    /** Whether a deep link is handled as soon as it arrives (true) or held until set to true. */
    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    /** Whether the user has agreed to the privacy policy (the SDK does nothing before). */
    public LinkedME setPrivacyStatus(boolean agreed) {
        this.privacyStatus = agreed;
        return this;
    }

    /** The activity (class name) that a resolved deep link is handed to. */
    public LinkedME setHandleActivity(String activityClassName) {
        this.handleActivity = activityClassName;
        return this;
    }

    public LinkedME setDeepLinkListener(LMDLResultListener listener) {
        this.deepLinkListener = listener;
        return this;
    }
}
