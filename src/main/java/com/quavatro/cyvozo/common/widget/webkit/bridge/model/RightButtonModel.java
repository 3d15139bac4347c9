package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The page's {@code setTitleRightButton} call: type 0 shows a text button, type 1 the icon
 * button, anything else hides both. Web screens read it under {@code info}, the campaign panel
 * under {@code button}.
 */
public class RightButtonModel implements ProguardKeep {

    public String action;
    public Button info;
    public Button button;

    public static class Button implements ProguardKeep {
        public int type;
        public String text;
    }
}
