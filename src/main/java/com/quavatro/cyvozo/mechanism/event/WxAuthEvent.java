package com.quavatro.cyvozo.mechanism.event;

import android.os.Bundle;

/**
 * EventBus event carrying a WeChat answer: type names it ("get_weixin_code" for sign-in) and
 * bundle holds the answer's fields (the code under "_wxapi_sendauth_resp_token").
 */
public class WxAuthEvent {

    public final String type;
    public final Bundle bundle;

    public WxAuthEvent(String type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }
}
