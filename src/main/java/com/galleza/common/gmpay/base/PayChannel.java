package com.galleza.common.gmpay.base;

import android.app.Activity;

import com.galleza.common.gmpay.callback.PayCallback;

/** One way to pay (wallet, WeChat, Alipay...): pays the given order and tells the callback. */
public interface PayChannel<T> {
    void pay(Activity activity, T info, PayCallback callback);
}
