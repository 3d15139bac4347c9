/*
 * Configures each app web view the same way, whichever constructor inflates it. Every constructor
 * calls init, which sets the script, storage, layout, zoom and user agent settings.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The app's web view: JavaScript, DOM storage and wide viewport on, no file access from pages. */
public class InKeWebView extends WebView {

    public InKeWebView(Context context) {
        super(context);
        init();
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InKeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this lays the page out by its viewport tag and zooms it out
        // to fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 100 keeps page text at its own size, whatever the system font scale is.
        settings.setTextZoom(100);
        String ua = settings.getUserAgentString();
        // Appends " cyvozo" to the default agent; if the default is null, the agent is just
        // "cyvozo".
        settings.setUserAgentString((ua == null ? "" : ua + " ") + "cyvozo");
    }
}
