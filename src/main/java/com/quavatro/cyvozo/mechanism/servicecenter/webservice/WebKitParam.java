package com.quavatro.cyvozo.mechanism.servicecenter.webservice;

import com.quavatro.cyvozo.mechanism.http.RequestParams;

import java.io.Serializable;

/**
 * What a web page (InKeWebActivity, InKeWebDialog) opens: the address, the title to show, where
 * the user came from, and the page's download and share settings.
 */
public class WebKitParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String title;
    private String from;
    /** As given by the opener with the title (true for the app's own pages with a title bar). */
    private boolean showTitleBar = true;
    private int type;
    private String downFileName;
    private boolean downCancelAllow;
    private String share_img;
    private String share_title;
    private String share_desc;
    /** Whether a long press on the page may open the page's own menu. */
    public boolean canLongClick = true;

    public WebKitParam(String url) {
        this.url = url;
    }

    public WebKitParam(String url, boolean showTitleBar) {
        this.url = url;
        this.showTitleBar = showTitleBar;
    }

    public WebKitParam(String url, boolean showTitleBar, String title) {
        this.url = url;
        this.showTitleBar = showTitleBar;
        this.title = title;
    }

    /** A page with the given title at the address that {@code params} builds. */
    public WebKitParam(String title, RequestParams params) {
        this.title = title;
        this.url = params == null ? null : params.buildUrl();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public boolean isDownCancelAllow() {
        return downCancelAllow;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    @Override
    public String toString() {
        return "WebKitParam{url='" + url + "', title='" + title + "', from='" + from + "', showTitleBar=" + showTitleBar + '}';
    }
}
