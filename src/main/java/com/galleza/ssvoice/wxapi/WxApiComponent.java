package com.galleza.ssvoice.wxapi;

import android.app.Application;

import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Registers the app with the WeChat SDK at start, so that sign-in, share and pay can reach WeChat. */
public class WxApiComponent extends AppLifecycle {

    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    public void onCreate(Application application) {
        IWXAPI api = WXAPIFactory.createWXAPI(application, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }
}
