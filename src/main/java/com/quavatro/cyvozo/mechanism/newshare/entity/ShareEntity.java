package com.quavatro.cyvozo.mechanism.newshare.entity;

import android.graphics.Bitmap;

/** What is shared to a chat app: the page, its long and short titles and the thumbnail. */
public class ShareEntity {
    public String url;
    public String title;
    public String shortTitle;
    public Bitmap thumb;
}
