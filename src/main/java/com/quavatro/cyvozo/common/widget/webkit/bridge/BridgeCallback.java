package com.quavatro.cyvozo.common.widget.webkit.bridge;

/** Tells a web page how an action it asked the app for ended. */
public interface BridgeCallback {
    void success();

    void fail();
}
