/*
 * Holds the page's setTitle request as read from the bridge JSON: the action and, under info, the
 * title.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code setTitle} call. */
public class TopTitleModel implements ProguardKeep {

    public String action;
    public Info info;

    public static class Info implements ProguardKeep {
        public String title;
    }
}
