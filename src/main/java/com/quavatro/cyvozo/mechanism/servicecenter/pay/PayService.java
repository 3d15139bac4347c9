package com.quavatro.cyvozo.mechanism.servicecenter.pay;

import android.content.Context;

/** The pay module's service. */
public interface PayService {

    /** Starts a payment of the given type; {@code reason} says why it was asked for. */
    void pay(Context context, String payType, String reason);
}
