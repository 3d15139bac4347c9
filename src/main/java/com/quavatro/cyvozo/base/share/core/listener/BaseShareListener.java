package com.quavatro.cyvozo.base.share.core.listener;

import com.quavatro.cyvozo.base.share.core.ShareResultListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

/**
 * A share listener that hears the end of a share as one event code: 200 success, 201 cancel,
 * 202 (or a negative code) failure, with the error when there is one.
 */
public abstract class BaseShareListener implements ShareResultListener {

    public void onShareStart(ShareTarget target) {
    }

    /** A message the target app sent back while sharing. */
    public void onShareResponse(ShareTarget target, String response) {
    }

    protected abstract void onShareEvent(ShareTarget target, int event, Throwable error);

    @Override
    public final void onStart(ShareTarget shareType) {
        onShareStart(shareType);
    }

    @Override
    public final void onProgress(ShareTarget shareType, String message) {
        onShareResponse(shareType, message);
    }

    @Override
    public final void onSuccess(ShareTarget shareType, int code) {
        onShareEvent(shareType, code, null);
    }

    @Override
    public final void onError(ShareTarget shareType, int code, Throwable throwable) {
        onShareEvent(shareType, code, throwable);
    }

    @Override
    public final void onCancel(ShareTarget shareType) {
        onShareEvent(shareType, 201, null);
    }
}
