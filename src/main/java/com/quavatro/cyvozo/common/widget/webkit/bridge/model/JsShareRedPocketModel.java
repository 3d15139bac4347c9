package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's share red pocket image request as the web dialog receives it (the same JSON as {@link RedPocketImageModel}). */
public class JsShareRedPocketModel extends RedPocketImageModel {
}
