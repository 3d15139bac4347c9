package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's set title request as the web dialog receives it (the same JSON as {@link TopTitleModel}). */
public class JsTopTitleModel extends TopTitleModel {
}
