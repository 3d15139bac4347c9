package com.quavatro.cyvozo.common.widget.webkit.model;

/** A result told to the web page through sendInkeJsInfo: the action and its code and message. */
public class JSResultModel {

    public String action;
    public JSResultData data;

    public static class JSResultData {
        public int code;
        public String message;
    }
}
