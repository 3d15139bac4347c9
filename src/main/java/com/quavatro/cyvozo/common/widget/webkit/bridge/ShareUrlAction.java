/*
 * Parses share settings from the bridge JSON into a ShareInfoModel during prepare and hands them
 * to callback.setShareInfo in execute.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 设置分享信息
 */
public class ShareUrlAction extends BridgeAction {
    private ShareInfoModel shareModel;

    public ShareUrlAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        shareModel = JsonParser.fromJson(json, ShareInfoModel.class);
    }

    @Override
    public void execute() {
        // Skipped when parsing gave null or there is no callback, so setShareInfo never receives a
        // null model from this class.
        if (shareModel != null && callback != null) {
            callback.setShareInfo(shareModel);
        }
    }
}
