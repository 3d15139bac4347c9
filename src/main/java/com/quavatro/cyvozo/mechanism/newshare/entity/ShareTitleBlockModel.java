package com.quavatro.cyvozo.mechanism.newshare.entity;

import java.io.Serializable;

/** The entry image above the share channels and the page it opens. */
public class ShareTitleBlockModel implements Serializable {
    public String img;
    public String url;
}
