package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the rank list as the app does (DMGT's web route) and plays the page's bridge calls. */
public final class WebPages {
    private WebPages() {
    }

    public static InKeWebActivity openRankList(LocalServerRule server) {
        Application app = RuntimeEnvironment.getApplication();
        server.prepareDomains(app);
        DMGT.gotoRankList(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InKeWebActivity.class, intent).setup().get();
    }

    /** What the page's script does: {@code InKeJavaScript.sendInkeNativeInfo(json)}. */
    public static InKeJavaScript bridge(android.webkit.WebView webView) {
        return (InKeJavaScript) shadowOf(webView).getJavascriptInterface(InKeWebView.JS_INTERFACE);
    }
}
