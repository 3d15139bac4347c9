package com.cyvozo.gift.url;

import android.net.Uri;

import com.quavatro.cyvozo.mechanism.url.UrlChecker;

/** Tells the links that the gift module opens itself (the app's route scheme, host "gift"). */
public final class GiftUrlFilter {

    private GiftUrlFilter() {
    }

    public static boolean isGiftUrl(String url) {
        if (url == null || !UrlChecker.isAppRouteUrl(url)) {
            return false;
        }
        return "gift".equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
