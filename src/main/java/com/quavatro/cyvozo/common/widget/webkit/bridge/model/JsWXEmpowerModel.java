package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's WeChat authorisation request as the web dialog receives it (the same JSON as {@link WXEmpowerModel}). */
public class JsWXEmpowerModel extends WXEmpowerModel {
}
