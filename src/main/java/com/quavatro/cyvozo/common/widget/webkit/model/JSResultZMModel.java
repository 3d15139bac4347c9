package com.quavatro.cyvozo.common.widget.webkit.model;

/** The credit authorization result told to the web page: the action and the result as given. */
public class JSResultZMModel {

    public String action;
    public String data;
}
