package com.quavatro.cyvozo.log.upload.manager;

import android.content.Context;

/**
 * Keeps the settings under which the app's logs may be sent for a support request: the app name,
 * the user, the push token (the channel by which the request to upload arrives) and the icon of
 * the upload notification. A screen that offers the upload calls init when it comes to the front
 * and release when it leaves.
 */
public final class LogUploadManager {

    private static final LogUploadManager INSTANCE = new LogUploadManager();

    private Context context;
    private String appName;
    private String uid;
    private String pushToken;
    private int notificationIcon;

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appName, String uid, String pushToken, int notificationIcon) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appName = appName;
        this.uid = uid;
        this.pushToken = pushToken;
        this.notificationIcon = notificationIcon;
    }

    public synchronized void release() {
        context = null;
        appName = null;
        uid = null;
        pushToken = null;
        notificationIcon = 0;
    }
}
