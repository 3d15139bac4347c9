package com.quavatro.cyvozo.base.share.core;

/**
 * Hears one share of ShareClient: its start, its progress, and its end, which is exactly one of
 * onSuccess (code 200), onCancel (201) and onError (202, or a negative code when it could not
 * start: -236 bad parameter or no app, -238 no config).
 */
public interface ShareListener {

    void onStart(ShareTarget shareType);

    void onProgress(ShareTarget shareType, String message);

    void onSuccess(ShareTarget shareType, int code);

    void onError(ShareTarget shareType, int code, Throwable throwable);

    void onCancel(ShareTarget shareType);
}
