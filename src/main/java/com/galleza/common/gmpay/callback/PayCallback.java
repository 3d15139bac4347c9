package com.galleza.common.gmpay.callback;

/** Told how a payment ended: paid, failed (code and message) or cancelled by the user. */
public interface PayCallback {
    void onSuccess();

    void onFailure(int code, String message);

    void onCancel();
}
