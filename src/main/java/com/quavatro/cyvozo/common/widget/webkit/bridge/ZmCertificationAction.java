/*
 * Opens the certification URL from the bridge JSON in the app's web activity. prepare parses a
 * ZmCertificationModel, and execute builds a WebKitParam from params.url and launches the page
 * with the application context.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ZmCertificationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * zhima 认证
 */
public class ZmCertificationAction extends BridgeAction {

    ZmCertificationModel certification;

    public ZmCertificationAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        certification = JsonParser.fromJson(json, ZmCertificationModel.class);
    }

    @Override
    public void execute() {
        // The page opens only when the model, its params and the callback are all non-null. The
        // url is not checked for emptiness here, so a null or empty url still reaches WebKitParam.
        if (certification != null && callback != null && certification.params != null) {
            // Uses the same false flag as OpenLinkAction's in-app path, but sets no source tag.
            WebKitParam param = new WebKitParam(certification.params.url, false);
            InKeWebActivity.openLink(ResourceUtils.getAppContext(), param);
        }
    }
}
