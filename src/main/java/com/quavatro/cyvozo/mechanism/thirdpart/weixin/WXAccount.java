/*
 * Keeps one process-wide WeChat SDK handle built from the application context, and uses it to
 * start a WeChat authorization login with the snsapi_userinfo scope. getInstance creates the
 * shared object under the class lock, and isWxInstalled and login both go through its api field.
 * release detaches that handle and clears the singleton, so a later getInstance builds a fresh
 * one.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean.WxUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

/**
 * 微信授权
 */
public class WXAccount {

    private final int loginSuccessCode = 0;
    private final int loginFailCode = 1;

    private WxUserInfo userInfo = null;
    private String code = null;
    private String state = null;
    private long lastLoginTime = 0;
    private String unionId = "";
    public IWXAPI api;
    private static WXAccount instance;
    private SoftReference<Context> contextRef;


    public WXAccount(Context context) {

        // 通过WXAPIFactory工厂获取IWXAPI的实例
        this.contextRef = new SoftReference<>(context);
        // When the context passed in is null, the constructor returns here and api is left null.
        if (this.contextRef.get() == null) {
            return;
        }

        api = WXAPIFactory.createWXAPI(contextRef.get(), "YOUR_WECHAT_APP_ID", false);
    }

    public synchronized static WXAccount getInstance(Context context) {
        if (instance == null) {
            instance = new WXAccount(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

    public void login() {
        // The app ID is registered again before every login request. If sendReq returns false, a
        // toast asks the user to check WeChat.
        api.registerApp("YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        boolean sendResult = api.sendReq(req);
        if (!sendResult) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.login_goto_checkwx));
        }
    }

    public void release() {
        if (api != null) {
            api.detach();
            api = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        instance = null;
    }

}
