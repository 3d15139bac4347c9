package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code wxcertification} call: the page asks to bind a WeChat account. */
public class WXEmpowerModel implements ProguardKeep {

    public String action;
}
