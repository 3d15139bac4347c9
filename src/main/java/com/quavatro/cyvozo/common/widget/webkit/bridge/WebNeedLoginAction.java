/*
 * Parses a login request into an InkeJsLoginModel during prepare and passes it to callback.jsLogin
 * in execute; the login flow itself belongs to the callback.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 登陆请求
 */

public class WebNeedLoginAction extends BridgeAction {

    private InkeJsLoginModel loginModel;

    /**
     * 构造函数
     */
    public WebNeedLoginAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        loginModel = JsonParser.fromJson(json, InkeJsLoginModel.class);
    }

    @Override
    public void execute() {
        // Only the callback is checked, so a null model from a failed parse is forwarded as it is.
        if (callback != null) {
            callback.jsLogin(loginModel);
        }
    }
}
