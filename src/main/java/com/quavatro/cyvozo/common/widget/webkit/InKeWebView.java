package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's web view as the web screens name it (the same settings as the web container's). The
 * page reaches the app through {@link InKeJavaScript}, as {@code window.InKeJavaScript} (e.g.
 * {@code InKeJavaScript.sendInkeNativeInfo(json)}), once a listener is set.
 */
public class InKeWebView extends com.quavatro.cyvozo.h5container.ui.InKeWebView {

    /** The name the page calls the bridge by. */
    public static final String JS_INTERFACE = "InKeJavaScript";

    public InKeWebView(Context context) {
        super(context);
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private InKeJavaScript javaScript;

    /** Who hears the page's bridge calls; null stops them reaching the screen. */
    public void setJsListener(JsBridgeCallback listener) {
        if (javaScript == null) {
            javaScript = new InKeJavaScript(this, getContext());
            addJavascriptInterface(javaScript, JS_INTERFACE);
        }
        javaScript.setJsListener(listener);
    }
}
