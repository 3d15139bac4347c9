package com.quavatro.cyvozo.base.share.core.shareparam;

/** What a Weibo share sends: title, text and link, each optional. */
public class ShareParam {

    private final String title;
    private final String text;
    private final String url;

    public ShareParam(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
