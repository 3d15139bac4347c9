/*
 * Holds the title, text, url and an extras map for a share request, and rewrites the url's leading
 * host every time it is read, so the stored value itself is never changed.
 */
package com.quavatro.cyvozo.base.share.core.shareparam;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.util.UrlRewriter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseShareParam {

    public BaseShareParam() {
    }

    /**
     * 文本
     */
    private String text;

    /**
     * 标题
     */
    private String title;

    /**
     * 分享Url
     */
    private String url;

    /**
     * 其它的参数
     */
    private Map<String, Object> extras = new HashMap<String, Object>();

    public BaseShareParam(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            // 将url中的域名替换为"H5_HOST"对应的域名
            Pattern p = Pattern.compile("^((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}");
            Matcher m = p.matcher(url);
            return m.replaceAll(UrlRewriter.INSTANCE.resolveUrl("H5_HOST"));
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
