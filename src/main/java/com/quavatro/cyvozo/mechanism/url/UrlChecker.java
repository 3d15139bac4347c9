package com.quavatro.cyvozo.mechanism.url;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sorts the addresses a web page opens: web pages (http, https) load in place; the app's own
 * links (scheme ssvoice) go to the app's router; Taobao links (taobao://) and Taobao app links
 * (tbopen://) and Alipay links (alipays://, alipay://) go to those apps; the links of other apps
 * that the system opens (market, mailto, sms, weixin, mqqapi, mqqwpa) open as a new page.
 */
public final class UrlChecker {
    private UrlChecker() {
    }

    /** A non-empty address with a scheme. */
    public static boolean isValid(String url) {
        return !TextUtils.isEmpty(scheme(url));
    }

    public static boolean isInPlaceUrl(String url) {
        String s = scheme(url);
        return "http".equals(s) || "https".equals(s);
    }

    public static boolean isNewPageUrl(String url) {
        String s = scheme(url);
        return "market".equals(s) || "mailto".equals(s) || "sms".equals(s) || "weixin".equals(s)
                || "mqqapi".equals(s) || "mqqwpa".equals(s);
    }

    public static boolean isAppRouteUrl(String url) {
        return "ssvoice".equals(scheme(url));
    }

    public static boolean isTaobaoUrl(String url) {
        return "taobao".equals(scheme(url));
    }

    public static boolean isTaobaoAppUrl(String url) {
        return "tbopen".equals(scheme(url));
    }

    public static boolean isAlipayUri(Uri uri) {
        String s = uri == null ? null : uri.getScheme();
        return s != null && ("alipays".equalsIgnoreCase(s) || "alipay".equalsIgnoreCase(s));
    }

    private static String scheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String s = Uri.parse(url.trim()).getScheme();
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }
}
