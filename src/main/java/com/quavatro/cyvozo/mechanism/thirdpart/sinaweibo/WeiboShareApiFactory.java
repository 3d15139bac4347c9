/*
 * Builds the WeiboShareApi for one app key. create wraps the context and key in a private
 * implementation whose registerApp only checks the key and whether Weibo is installed, and whose
 * handleWeiboResponse passes the intent on to WeiboHandler.handleIntent.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;

/**
 * Makes the WeiboShareApi for an app key.
 */
public final class WeiboShareApiFactory {
    private WeiboShareApiFactory() {
    }

    public static WeiboShareApi create(Context context, String appKey) {
        // The application context is kept when there is one, so the api does not hold on to the
        // calling screen; the given context is only the fallback.
        return new DefaultWeiboShareApi(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, appKey);
    }

    private static final class DefaultWeiboShareApi implements WeiboShareApi {
        private final Context context;
        private final String appKey;

        DefaultWeiboShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            // A null or empty key gives false before WbSdk is asked.
            return appKey != null && !appKey.isEmpty() && WbSdk.isWbInstall(context);
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, WeiboHandler.WeiboCallback callback) {
            return WeiboHandler.handleIntent(intent, callback);
        }
    }
}
