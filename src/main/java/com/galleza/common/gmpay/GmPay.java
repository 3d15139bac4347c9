package com.galleza.common.gmpay;

import android.app.Activity;

import com.galleza.common.gmpay.base.PayChannel;
import com.galleza.common.gmpay.callback.PayCallback;

/**
 * The one entry point of payment: hands the order to the chosen channel, which tells the callback
 * how it ended. Without a channel the payment fails at once (code -1).
 */
public final class GmPay {
    private GmPay() {
    }

    public static <T> void pay(PayChannel<T> channel, Activity activity, T info, PayCallback callback) {
        if (channel == null) {
            if (callback != null) {
                callback.onFailure(-1, "no pay channel");
            }
            return;
        }
        channel.pay(activity, info, callback);
    }
}
