/*
 * Plain holder of share data that the share dispatchers and helpers read field by field; every
 * field is public and mutable.
 */
package com.quavatro.cyvozo.webkit.share.action;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ShareParams {
    /**
     * Neither constructor sets this, so it stays false unless the caller sets it, and the
     * local-image path is then skipped.
     */
    public boolean hasLocalImage = false;
    public String localImagePath;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    /**
     * The dispatchers and helpers use this as the shared link.
     */
    public String targetUrl;
    public String subject;
    public ArrayList<String> imageUrls;

    public List<ShareInfoModel.ShareItem> shareItems;

    public ShareParams() {
    }

    public ShareParams(String title, String imageUrl, String localImagePath, String targetUrl, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.localImagePath = localImagePath;
        this.description = description;
    }

    /** The page's own share kind, extra data and tag, kept as the page sent them. */
    public int shareType;
    public String extra;
    public String tag;
}
