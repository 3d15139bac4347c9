package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The page's {@code shareRedPocketImage} call: the picture to share. */
public class RedPocketImageModel implements ProguardKeep {

    public String action;
    public Info info;

    public static class Info implements ProguardKeep {
        public String imageUrl;
        public String title;
    }

    /** The red pocket image a page asked to share: its image url. */
    public static class ImageData implements ProguardKeep {
        public String url;
    }
}
