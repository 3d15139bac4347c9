package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the share result that the Weibo app hands back in an intent (Weibo SDK 4.x protocol: the
 * extras "_weibo_resp_errcode" and "_weibo_resp_errstr") and tells the callback.
 */
public final class WeiboHandler {
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    private WeiboHandler() {
    }

    /** Receives the outcome of a Weibo share. */
    public interface WeiboCallback {
        void onResponse(WeiboBaseResponse response);

        void onWbShareSuccess();

        void onWbShareCancel();

        void onWbShareFail();
    }

    /** Returns false when the intent carries no Weibo share result. */
    static boolean handleIntent(Intent intent, WeiboCallback callback) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null || !extras.containsKey(EXTRA_ERR_CODE) || callback == null) {
            return false;
        }
        switch (extras.getInt(EXTRA_ERR_CODE, -1)) {
            case WeiboBaseResponse.ERR_OK:
                callback.onWbShareSuccess();
                break;
            case WeiboBaseResponse.ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
        return true;
    }
}
