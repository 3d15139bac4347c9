package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's share request as the web dialog receives it (the same JSON as {@link ShareInfoModel}). */
public class JsShareModel extends ShareInfoModel {
}
