/*
 * Handles a bridge request by asking the login service to start phone binding with the application
 * context and a fixed string argument; no field of the JSON is read.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;

/**
 * 绑定手机请求
 */

public class BindPhoneAction extends BridgeAction {


    /**
     * 构造函数
     */
    public BindPhoneAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    /**
     * Empty because execute uses no request data.
     */
    @Override
    public void prepare() {

    }

    @Override
    public void execute() {
        // The application context is used because the action holds no reference to the calling
        // page.
        ServiceCenter.getService(LoginService.class).bindPhone(ResourceUtils.getAppContext(), "JS_AUTHENTICATION");
    }
}
