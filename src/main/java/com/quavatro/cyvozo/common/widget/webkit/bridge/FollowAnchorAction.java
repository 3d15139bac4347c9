/*
 * Bridge action created for the followAnchor message; it passes the JSON and callback to the base
 * constructor, and its prepare and execute steps perform no work.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;

public class FollowAnchorAction extends BridgeAction {

    public FollowAnchorAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void execute() {
    }
}
