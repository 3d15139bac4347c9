package com.quavatro.cyvozo.common.widget.webkit.model;

/** The WeChat authorization result told to the web page: the action and the auth code. */
public class JSResultWXCertificationModel {

    public String action;
    public JSResultData data;

    public static class JSResultData {
        public String code;
    }
}
