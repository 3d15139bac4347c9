/*
 * Parses a redeem request into a RedeemDiamondModel in prepare and hands it to the callback in
 * execute, leaving the redeem work to the callback.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RedeemDiamondModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 兑换钻石
 */
public class RedeemDiamondsAction extends BridgeAction {


    RedeemDiamondModel redeemModel;

    public RedeemDiamondsAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        redeemModel = JsonParser.fromJson(json, RedeemDiamondModel.class);
    }

    @Override
    public void execute() {
        // Only the callback is null-checked, so a null model from a failed parse is still passed
        // and redeemDiamondCallBack must accept null.
        if (callback != null) {
            callback.redeemDiamondCallBack(redeemModel);
        }
    }
}
