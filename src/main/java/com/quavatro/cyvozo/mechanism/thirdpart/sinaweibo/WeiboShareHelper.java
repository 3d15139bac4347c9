package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

/**
 * Turns the three share outcomes into the one response the screens handle in onResponse.
 */
public final class WeiboShareHelper {
    private WeiboShareHelper() {
    }

    public static void onShareSuccess(WeiboHandler.WeiboCallback callback) {
        callback.onResponse(new WeiboBaseResponse(WeiboBaseResponse.ERR_OK, null));
    }

    public static void onShareCancel(WeiboHandler.WeiboCallback callback) {
        callback.onResponse(new WeiboBaseResponse(WeiboBaseResponse.ERR_CANCEL, null));
    }

    public static void onShareFail(WeiboHandler.WeiboCallback callback) {
        callback.onResponse(new WeiboBaseResponse(WeiboBaseResponse.ERR_FAIL, null));
    }
}
