package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's {@code shareUrl} call: what to share and, per channel, what differs. Web screens read
 * it under {@code info}, the campaign panel under {@code data}.
 */
public class ShareInfoModel implements ProguardKeep {

    public String action;
    public Info info;
    public Info data;

    public static class Info implements ProguardKeep {
        public String title;
        public String content;
        public String description;
        public String url;
        public String imageUrl;
        public String targetUrl;
        public String subject;
        public ArrayList<String> imageUrls;
        public List<ShareItem> shareItems;
        public int shareType;
        public String extra;
        public String tag;
    }

    /** What one channel shares instead of the common values (empty fields keep them). */
    public static class Item implements ProguardKeep {
        public static final String WECHAT = "wechat";
        public static final String MOMENTS = "moments";

        public String type;
        public String title;
        public String description;
        public String imageUrl;
        public String targetUrl;
    }

    /** An entry of the page's per-channel list. */
    public static class ShareItem extends Item {
    }
}
