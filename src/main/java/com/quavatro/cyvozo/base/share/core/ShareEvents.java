package com.quavatro.cyvozo.base.share.core;

/**
 * The events of one share. The codes that end a share are 200 (success), 201 (cancel), 202
 * (failure) and the negative codes of a share that could not start (-236 bad parameter or no app,
 * -238 no config).
 */
public final class ShareEvents {

    private ShareEvents() {
    }

    /**
     * Receives the start of a share and its end. Every end arrives in onError with its code (the
     * throwable is null for success and cancel), so a listener that only passes the code on
     * overrides that one method.
     */
    public abstract static class ShareListener {

        public void onStart(ShareTarget target) {
        }

        public void onError(ShareTarget target, int code, Throwable e) {
        }

        public void notifyStart(ShareTarget target) {
            onStart(target);
        }

        public void notifySuccess(ShareTarget target, int code) {
            onError(target, code, null);
        }

        public void notifyCancel(ShareTarget target) {
            onError(target, 201, null);
        }

        public void notifyError(ShareTarget target, int code, Throwable e) {
            onError(target, code, e);
        }
    }
}
