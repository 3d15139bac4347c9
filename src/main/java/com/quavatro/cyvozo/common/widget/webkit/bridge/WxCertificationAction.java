/*
 * Parses the bridge JSON into a WXEmpowerModel during prepare and hands it to
 * callback.setWXEmpowerModel in execute, which then drives the binding.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.WXEmpowerModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 微信绑定
 */
public class WxCertificationAction extends BridgeAction {

    WXEmpowerModel wxModel;

    public WxCertificationAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        wxModel = JsonParser.fromJson(json, WXEmpowerModel.class);
    }

    @Override
    public void execute() {
        // Only the callback is null-checked, so a failed parse forwards null.
        if (callback != null) {
            callback.setWXEmpowerModel(wxModel);
        }
    }
}
