package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The page's {@code setActionBarEnable} call: show or hide the title bar, and whether the status
 * bar uses dark icons. Web screens read it under {@code info}, the campaign panel under {@code data}.
 */
public class InkeJavaScriptActionBarModel implements ProguardKeep {

    public String action;
    public Info info;
    public Info data;

    public static class Info implements ProguardKeep {
        public boolean show;
        public boolean darkStatus = true;
    }
}
