package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code updatePreData} call: the data of the live about to start. */
public class LivePreInfoModel implements ProguardKeep {

    public String action;
    public Info info;

    public static class Info implements ProguardKeep {
        public String title;
        public String cover;
        public String city;
    }
}
