package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code zmcertification} call: the certification page to open. */
public class ZmCertificationModel implements ProguardKeep {

    public String action;
    public Params params;

    public static class Params implements ProguardKeep {
        public String url;
    }
}
