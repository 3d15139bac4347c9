package com.quavatro.cyvozo.webkit.share.action;

/**
 * The outcome of one share to a third-party app: done, failed with the app's status code, or
 * cancelled by the user.
 */
public interface ShareCallback {

    /** For callers that do not need the outcome. */
    ShareCallback EMPTY = new ShareCallback() {
        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onFailure(int status) {
        }

        @Override
        public void onCancel() {
        }
    };

    void onSuccess(Object data);

    void onFailure(int status);

    void onCancel();
}
