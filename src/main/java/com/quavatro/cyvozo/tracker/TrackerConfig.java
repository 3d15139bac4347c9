package com.quavatro.cyvozo.tracker;

import okhttp3.OkHttpClient;

/**
 * What the tracker asks the app for: where to upload, with which client, and the values every
 * upload carries. Asked again on each upload, so they follow the current state.
 */
public interface TrackerConfig {
    String getUid();

    String getUploadUrl();

    String getCv();

    String getCC();

    String getLc();

    String getDevi();

    String getSmid();

    String getOaid();

    OkHttpClient getOkHttpClient();

    String getBiz();

    boolean isDebuggable();
}
