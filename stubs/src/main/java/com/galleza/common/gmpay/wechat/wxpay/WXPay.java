// Stand-in for the gmpay billing module's WeChat Pay channel (billing service): no WeChat here, every order stays unpaid.
package com.galleza.common.gmpay.wechat.wxpay;

import android.app.Activity;

import com.galleza.common.gmpay.base.PayChannel;
import com.galleza.common.gmpay.callback.PayCallback;

/** Pays through WeChat. The WeChat app is not available, so the payment fails and nothing is paid. */
public final class WXPay implements PayChannel<WechatRequest> {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static final WXPay INSTANCE = new WXPay();

    private WXPay() {
    }

    public static WXPay getInstance() {
        return INSTANCE;
    }

    @Override
    public void pay(Activity activity, WechatRequest info, PayCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NOT_AVAILABLE, "WeChat Pay is not available");
        }
    }
}
