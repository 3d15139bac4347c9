package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareEvents;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.config.sina.SinaConfig;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParam;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboBaseResponse;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboHandler;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboShareApi;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboShareApiFactory;
import com.sina.weibo.sdk.WbSdk;

/**
 * Does the Weibo share for SinaAssistActivity: hands the share to the Weibo app (Weibo SDK 4.x
 * request: action ACTION_SDK_REQ_ACTIVITY, app key and message text as extras), reads the result
 * the Weibo app sends back and reports it to the listener with the share codes 200 (success),
 * 201 (cancel) and 202 (failure).
 */
class SinaShareDelegate {
    static final int REQUEST_SHARE = 765;
    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private final SinaConfig config;
    private final ShareEvents.ShareListener listener;
    private WeiboShareApi api;

    SinaShareDelegate(Activity activity, SinaConfig config, ShareEvents.ShareListener listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
    }

    void init(Activity activity, Bundle savedInstanceState) {
        api = WeiboShareApiFactory.create(activity, config.getAppKey());
        api.registerApp();
    }

    /** Throws when Weibo is not installed or the parameter has nothing to share. */
    void share(ShareParam param) throws ShareException {
        if (!WbSdk.isWbInstall(activity)) {
            throw new ShareException("Weibo is not installed");
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{param.getTitle(), param.getText(), param.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        if (text.length() == 0) {
            throw new ShareException("sina share param error");
        }
        listener.notifyStart(ShareTarget.SINA);
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("_weibo_command_type", 1);
        intent.putExtra("_weibo_appPackage", activity.getPackageName());
        intent.putExtra("_weibo_appKey", config.getAppKey());
        intent.putExtra("_weibo_message_text", text.toString());
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    void handleIntent(Activity activity, Intent intent) {
        if (activity instanceof WeiboHandler.WeiboCallback) {
            api.handleWeiboResponse(intent, (WeiboHandler.WeiboCallback) activity);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result itself arrives through handleIntent; a cancel without data is handled by the
        // activity in onResume.
    }

    void onResponse(WeiboBaseResponse response) {
        switch (response.errCode) {
            case WeiboBaseResponse.ERR_OK:
                listener.notifySuccess(ShareTarget.SINA, 200);
                break;
            case WeiboBaseResponse.ERR_CANCEL:
                listener.notifyCancel(ShareTarget.SINA);
                break;
            default:
                listener.notifyError(ShareTarget.SINA, 202, new ShareException(response.errMsg));
                break;
        }
    }
}
