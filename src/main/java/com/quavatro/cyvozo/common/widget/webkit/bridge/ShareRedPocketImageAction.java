/*
 * Parses the bridge JSON into a RedPocketImageModel held in imageModel during prepare; execute
 * performs no work.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RedPocketImageModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 分享收到分红包的图片
 */
public class ShareRedPocketImageAction extends BridgeAction {
    private RedPocketImageModel imageModel;

    public ShareRedPocketImageAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        // The whole message, including the action field, goes to the parser.
        imageModel = JsonParser.fromJson(json, RedPocketImageModel.class);
    }

    @Override
    public void execute() {
    }
}
