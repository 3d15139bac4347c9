package com.quavatro.cyvozo.base.share.core.shareparam;

import android.graphics.Bitmap;

/** The image of a share: an image address, or a ready bitmap (e.g. a generated picture). */
public class ShareImage {
    private final String imageUrl;
    private final Bitmap bitmap;

    public ShareImage(String imageUrl) {
        this.imageUrl = imageUrl;
        this.bitmap = null;
    }

    public ShareImage(Bitmap bitmap) {
        this.imageUrl = null;
        this.bitmap = bitmap;
    }

    /** The image address, or null for a bitmap image. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The ready bitmap, or null for an image address. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
