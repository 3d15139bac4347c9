// Stand-in for the gmpay billing module's Alipay channel (billing service): no Alipay here, every order stays unpaid.
package com.galleza.common.gmpay.alipay;

import android.app.Activity;

import com.galleza.common.gmpay.base.PayChannel;
import com.galleza.common.gmpay.callback.PayCallback;

/** Pays through Alipay. The Alipay SDK is not available, so the payment fails and nothing is paid. */
public class AlipayChannel implements PayChannel<AlipayRequest> {
    public static final int ERROR_NOT_AVAILABLE = -1;

    @Override
    public void pay(Activity activity, AlipayRequest info, PayCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NOT_AVAILABLE, "Alipay is not available");
        }
    }
}
