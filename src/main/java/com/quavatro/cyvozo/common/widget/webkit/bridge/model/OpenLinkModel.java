package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code openlink} call: a url, opened in the browser or in the app's web screen. */
public class OpenLinkModel implements ProguardKeep {

    public String action;
    public Params params;

    public static class Params implements ProguardKeep {
        public String url;
        public boolean openInBrowser;
    }
}
