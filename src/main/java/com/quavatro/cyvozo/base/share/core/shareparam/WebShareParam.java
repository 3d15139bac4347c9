package com.quavatro.cyvozo.base.share.core.shareparam;

/** A web page to share: its title, description (the share text), address and image. */
public class WebShareParam extends ImageShareParam {

    public WebShareParam(String title, String description, String url) {
        setTitle(title);
        setText(description);
        setUrl(url);
    }

    public void setDescription(String description) {
        setText(description);
    }
}
