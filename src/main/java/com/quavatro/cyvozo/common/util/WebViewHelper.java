package com.quavatro.cyvozo.common.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Settings a web page of the app needs, applied when a page starts loading. */
public final class WebViewHelper {
    private static final String UA_MARK = "cyvozo";

    private WebViewHelper() {
    }

    /** JavaScript and DOM storage on, text at 100%, and the app's mark in the user agent (once). */
    @SuppressLint("SetJavaScriptEnabled")
    public static void prepare(WebView view) {
        if (view == null) {
            return;
        }
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        String ua = settings.getUserAgentString();
        if (ua == null || !ua.contains(UA_MARK)) {
            settings.setUserAgentString((ua == null ? "" : ua + " ") + UA_MARK);
        }
    }
}
