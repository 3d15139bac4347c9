package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code webNeedLogin} call: the page needs a signed-in user. */
public class InkeJsLoginModel implements ProguardKeep {

    public String action;
}
