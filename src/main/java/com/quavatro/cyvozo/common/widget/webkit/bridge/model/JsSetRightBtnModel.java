package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/** The page's set right button request as the web dialog receives it (the same JSON as {@link RightButtonModel}). */
public class JsSetRightBtnModel extends RightButtonModel {
}
