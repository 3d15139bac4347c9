/*
 * Reads action bar settings from the bridge JSON into an InkeJavaScriptActionBarModel during
 * prepare, then passes that model to callback.setActionBar in execute; prepare must run first so
 * the field is filled.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptActionBarModel;
import com.quavatro.cyvozo.json.JsonParser;

public class SetActionBarEnableAction extends BridgeAction {
    private InkeJavaScriptActionBarModel actionBarModel;


    public SetActionBarEnableAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }


    @Override
    public void prepare() {
        actionBarModel = JsonParser.fromJson(json, InkeJavaScriptActionBarModel.class);
    }

    @Override
    public void execute() {
        // The model is not null-checked here, unlike in SetRightButtonAction, so setActionBar may
        // receive null.
        if (callback != null) {
            callback.setActionBar(actionBarModel);
        }
    }
}
