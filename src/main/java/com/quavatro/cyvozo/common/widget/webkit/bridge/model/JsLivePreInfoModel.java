package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's update live pre info request as the web dialog receives it (the same JSON as {@link LivePreInfoModel}). */
public class JsLivePreInfoModel extends LivePreInfoModel {
}
