/*
 * Maps a JSON message from page script to a BridgeAction subclass by reading its "action" field,
 * and returns that instance to the caller. Each action receives the whole original JSON string
 * plus the callback, so subclasses parse their own fields. Unknown, missing or unparsable names
 * yield null, which callers must check.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调Native事件. 工厂工具类
 */
public class BridgeActionFactory {

    /**
     * Returns null when no name matches; for example, both {"action":"foo"} and malformed text
     * produce null.
     */
    public BridgeAction createAction(String json, JsBridgeCallback callback) {
        BridgeAction action = resolveAction(json, callback);
        return action;
    }


    /**
     * 解析要响应哪个动作
     */
    private BridgeAction resolveAction(String json, JsBridgeCallback callback) {
        // An empty string never equals any name below, so parse failures fall through to the final
        // null.
        String action = parseActionName(json);

        // The first six names are compared case-sensitively, so "SHAREURL" yields null, while
        // "SETTITLE" still matches below because the later checks ignore case.
        if ("setTitleRightButton".equals(action)) {
            return new SetRightButtonAction(json, callback);
        }

        if ("shareUrl".equals(action)) {
            return new ShareUrlAction(json, callback);
        }

        if ("updatePreData".equals(action)) {
            return new UpdatePreDataAction(json, callback);
        }

        if ("JSClosePage".equals(action)) {
            return new ClosePageAction(json, callback);
        }

        if ("jsPay".equals(action)) {
            return new JsPayAction(json, callback);
        }

        if ("followAnchor".equals(action)) {
            return new FollowAnchorAction(json, callback);
        }

        if ("shareRedPocketImage".equalsIgnoreCase(action)) {
            return new ShareRedPocketImageAction(json, callback);
        }

        if ("webNeedLogin".equalsIgnoreCase(action)) {
            return new WebNeedLoginAction(json, callback);
        }

        if ("bindPhone".equalsIgnoreCase(action)) {
            return new BindPhoneAction(json, callback);
        }

        if ("isAlipayInstalled".equalsIgnoreCase(action)) {
            return new IsAlipayInstalledAction(json, callback);
        }

        if ("performIdcertificationInfo".equalsIgnoreCase(action)) {
            return new IdCertificationAction(json, callback);
        }

        if ("zmcertification".equalsIgnoreCase(action)) {
            return new ZmCertificationAction(json, callback);
        }

        if ("setTitle".equalsIgnoreCase(action)) {
            return new SetTitleAction(json, callback);
        }

        if ("openlink".equalsIgnoreCase(action)) {
            return new OpenLinkAction(json, callback);
        }

        if ("redeemDiamonds".equalsIgnoreCase(action)) {
            return new RedeemDiamondsAction(json, callback);
        }

        if ("wxcertification".equalsIgnoreCase(action)) {
            return new WxCertificationAction(json, callback);
        }
        if ("setActionBarEnable".equalsIgnoreCase(action)) {
            return new SetActionBarEnableAction(json, callback);
        }


        // Reached for any name not listed above, including the empty string.
        return null;
    }


    /**
     * 读取 JSON 中的 action 字段, 解析失败时返回空串
     */
    private static String parseActionName(String json) {
        // The outer catch swallows every other Throwable silently, so this method never throws and
        // returns an empty string on any failure.
        try {
            try {
                JSONObject jo = new JSONObject(json);
                // optString gives an empty string when the field is absent, so a valid object
                // without "action" behaves like a parse failure.
                return jo.optString("action");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {

        }
        return "";
    }

}
