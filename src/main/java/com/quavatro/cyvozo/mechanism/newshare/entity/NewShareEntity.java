package com.quavatro.cyvozo.mechanism.newshare.entity;

import android.graphics.Bitmap;

/**
 * What is shared to a chat app: the page address, its title and description, and the thumbnail
 * (the bitmap, and the local file it was loaded from).
 */
public class NewShareEntity {
    public String title;
    public String description;
    public Bitmap bitmap;
    public String imagePath;
    public String targetUrl;
}
