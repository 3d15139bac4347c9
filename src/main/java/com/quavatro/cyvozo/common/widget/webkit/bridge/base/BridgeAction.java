package com.quavatro.cyvozo.common.widget.webkit.bridge.base;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;

/**
 * One call a web page makes through the bridge ({@code sendInkeNativeInfo(json)}): the JSON is
 * read in {@link #prepare()} off the main thread, then {@link #execute()} does the work on it.
 */
public abstract class BridgeAction {

    protected final String json;
    protected final JsBridgeCallback callback;

    public BridgeAction(String json, JsBridgeCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    /** Reads the page's JSON (background thread). */
    public abstract void prepare();

    /** Does the action (main thread). */
    public abstract void execute();

    public final void runInBackground() {
        prepare();
    }

    public final void runOnMainThread() {
        execute();
    }
}
