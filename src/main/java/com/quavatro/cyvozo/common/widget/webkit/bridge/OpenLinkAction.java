/*
 * Opens a URL sent from page script either in an external browser or in the app's own web
 * activity, depending on the openInBrowser flag in the parsed params. prepare fills linkModel and
 * execute acts on it, so nothing opens unless prepare produced a model with a non-empty url.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.OpenLinkModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

/**
 * 打开链接, 在浏览器或内置网页中
 */
public class OpenLinkAction extends BridgeAction {
    /**
     * Package-private, and null until prepare runs.
     */
    OpenLinkModel linkModel;

    public OpenLinkAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        linkModel = JsonParser.fromJson(json, OpenLinkModel.class);
    }

    @Override
    public void execute() {
        // A null model, null params, or a null or empty url all end the call with no feedback to
        // the page.
        if (linkModel != null && linkModel.params != null && !TextUtils.isEmpty(linkModel.params.url)) {
            if (linkModel.params.openInBrowser) {
                try {

                    Uri uri = Uri.parse(linkModel.params.url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // CATEGORY_BROWSABLE restricts matching to activities that can be opened from
                    // a link.
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setComponent(null);
                    // NEW_TASK is required because the start comes from the application context,
                    // not from an activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ResourceUtils.getAppContext().startActivity(it);
                } catch (Exception ex) {
                    ToastDispatcher.show("跳转到浏览器失败");
                    ex.printStackTrace();
                }
            } else {
                // The in-app page receives the url, a false flag and the "js_openlink" source tag.
                WebKitParam param = new WebKitParam(linkModel.params.url, false);
                param.setFrom("js_openlink");
                InKeWebActivity.openLink(ResourceUtils.getAppContext(), param);
            }
        }

    }
}
