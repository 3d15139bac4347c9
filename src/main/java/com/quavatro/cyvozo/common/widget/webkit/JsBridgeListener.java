/*
 * Adapts the bridge's callback models to the dialog's Js* models: each default override converts
 * its argument with as and passes it to the abstract overload taking the Js* type, so an
 * implementer writes only the Js* methods. Because the converted value is typed as the Js* class,
 * overload resolution picks the abstract method even when the value is null.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsLivePreInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsRedeemDiamondModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsSetRightBtnModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsShareModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsShareRedPocketModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsTopTitleModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsWXEmpowerModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.LivePreInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RedeemDiamondModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.TopTitleModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.WXEmpowerModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * The bridge calls of a web dialog, with the dialog's Js* models. The bridge actions report
 * through {@link JsBridgeCallback}; its calls reach these methods with the same data.
 */
public interface JsBridgeListener extends JsBridgeCallback {

    /**
     * The methods an implementer supplies; jsPay, the red-pocket share and followAnchor get no
     * conversion here.
     */
    void jsPay(InkeJavaScriptPayModel model);

    void setShareInfo(JsShareModel model);

    void setRightButton(JsSetRightBtnModel model);

    void updateLivePreInfo(JsLivePreInfoModel model);

    void redeemDiamondCallBack(JsRedeemDiamondModel model);

    void setTopTitle(JsTopTitleModel model);

    void setWXEmpowerModel(JsWXEmpowerModel model);

    void setShareRedPocketImageInfo(JsShareRedPocketModel model);

    void followAnchor();

    @Override
    default void setShareInfo(ShareInfoModel model) {
        // E.g. a ShareInfoModel from the bridge arrives here as a JsShareModel built from its
        // JSON.
        setShareInfo(as(model, JsShareModel.class));
    }

    @Override
    default void setRightButton(RightButtonModel model) {
        setRightButton(as(model, JsSetRightBtnModel.class));
    }

    @Override
    default void updateLivePreInfo(LivePreInfoModel model) {
        updateLivePreInfo(as(model, JsLivePreInfoModel.class));
    }

    @Override
    default void redeemDiamondCallBack(RedeemDiamondModel model) {
        redeemDiamondCallBack(as(model, JsRedeemDiamondModel.class));
    }

    @Override
    default void setTopTitle(TopTitleModel model) {
        setTopTitle(as(model, JsTopTitleModel.class));
    }

    @Override
    default void setWXEmpowerModel(WXEmpowerModel model) {
        setWXEmpowerModel(as(model, JsWXEmpowerModel.class));
    }

    /** The same data in the dialog's model type. */
    static <T> T as(Object model, Class<T> type) {
        // Null, or a value already of the target type, passes through by a plain cast without
        // copying.
        if (model == null || type.isInstance(model)) {
            return type.cast(model);
        }
        // Otherwise the value is written to JSON and read back as the target type, so fields carry
        // over by their JSON names.
        return JsonParser.fromJson(JsonParser.toJson(model), type);
    }
}
