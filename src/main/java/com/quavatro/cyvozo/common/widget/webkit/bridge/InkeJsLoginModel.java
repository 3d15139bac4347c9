package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code webNeedLogin} call: the page needs a signed-in user, then opens data.url. */
public class InkeJsLoginModel implements ProguardKeep {

    public String action;
    public Data data;

    public static class Data implements ProguardKeep {
        /** The page to open once the user has signed in. */
        public String url;
    }
}
