/*
 * Converts title settings from the bridge JSON into a TopTitleModel during prepare and forwards it
 * to callback.setTopTitle in execute.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.TopTitleModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 设置标题栏
 */
public class SetTitleAction extends BridgeAction {


    private TopTitleModel titleModel;

    public SetTitleAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        titleModel = JsonParser.fromJson(json, TopTitleModel.class);
    }

    @Override
    public void execute() {
        // Only the callback is checked, so a null model from a failed parse is still forwarded and
        // setTopTitle must accept null.
        if (callback != null) {
            callback.setTopTitle(titleModel);
        }
    }
}
