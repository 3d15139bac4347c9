package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A page's request (web bridge "setRightButton") for the title bar's right button:
 * {"info":{"type":0,"text":"Rules"}}. Type 0 is a text button, type 1 the icon button, any other
 * type hides both.
 */
public class RightButtonModel implements ProguardKeep {
    public Info info;

    public static class Info implements ProguardKeep {
        public int type;
        public String text;
    }
}
