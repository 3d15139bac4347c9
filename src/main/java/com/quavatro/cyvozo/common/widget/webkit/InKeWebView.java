package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.util.AttributeSet;

/** The app's web view as the web screens name it (the same settings as the web container's). */
public class InKeWebView extends com.quavatro.cyvozo.h5container.ui.InKeWebView {

    public InKeWebView(Context context) {
        super(context);
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private JsBridgeCallback jsListener;

    /** Who hears the page's bridge calls; null stops them reaching the screen. */
    public void setJsListener(JsBridgeCallback listener) {
        jsListener = listener;
    }
}
