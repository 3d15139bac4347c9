/*
 * Parses a LivePreInfoModel from the bridge JSON during prepare and forwards it to
 * callback.updateLivePreInfo in execute.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.LivePreInfoModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 动态刷新页面内数据
 */
public class UpdatePreDataAction extends BridgeAction {
    private LivePreInfoModel preDataModel;

    public UpdatePreDataAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        preDataModel = JsonParser.fromJson(json, LivePreInfoModel.class);
    }

    @Override
    public void execute() {
        // Both references must be non-null, so a null model is never forwarded and a failed parse
        // changes nothing.
        if (preDataModel != null && callback != null) {
            callback.updateLivePreInfo(preDataModel);
        }
    }
}
