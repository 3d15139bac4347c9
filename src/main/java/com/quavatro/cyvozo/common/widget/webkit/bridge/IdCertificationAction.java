/*
 * Responds to a bridge request by routing to the identity upload screen through DMGT with the
 * application context; the request JSON is not read.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * 上传身份证
 */
public class IdCertificationAction extends BridgeAction {


    /**
     * 构造函数
     */
    public IdCertificationAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    /**
     * Empty because execute needs no request data.
     */
    @Override
    public void prepare() {

    }

    @Override
    public void execute() {
        DMGT.gotoUploadAuth(ResourceUtils.getAppContext());
    }
}
