/*
 * Forwards a close-page request to the bridge callback; no JSON fields are used, so prepare has
 * nothing to do.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;

/**
 * 关闭页面
 */
public class ClosePageAction extends BridgeAction {
    private static final String tag = ClosePageAction.class.getSimpleName();

    public ClosePageAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void execute() {
        // A null callback makes the request a silent no-op rather than an error.
        if (callback != null) {
            callback.jsClosePage();
        }
    }
}
