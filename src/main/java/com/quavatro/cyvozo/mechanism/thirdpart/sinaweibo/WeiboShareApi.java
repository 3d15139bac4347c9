package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Intent;

/**
 * The app's handle on Weibo sharing for one app key.
 */
public interface WeiboShareApi {
    /** Registers the app key with the Weibo app; false when Weibo is not installed. */
    boolean registerApp();

    /** Hands the Weibo share result in the intent to the callback; false when there is none. */
    boolean handleWeiboResponse(Intent intent, WeiboHandler.WeiboCallback callback);
}
