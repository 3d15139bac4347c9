/*
 * Takes the whole bridge JSON for a pay request and, during prepare, converts it with JsonParser
 * into an InkeJavaScriptPayModel stored in payModel.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 解析支付参数, 不执行任何操作
 */
public class JsPayAction extends BridgeAction {
    private static final String tag = JsPayAction.class.getSimpleName();
    private InkeJavaScriptPayModel payModel;

    public JsPayAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        // The full message goes to the parser, not just a params part, including the action field.
        payModel = JsonParser.fromJson(json, InkeJavaScriptPayModel.class);
    }

    @Override
    public void execute() {

    }

}
