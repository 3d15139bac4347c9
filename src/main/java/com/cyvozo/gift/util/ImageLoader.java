package com.cyvozo.gift.util;

import android.graphics.Bitmap;

/** Bitmaps of the gift module's resources. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Told when the bitmap of a resource id has been decoded. */
    public interface BitmapLoadListener {
        void onBitmapLoaded(int id, Bitmap bitmap);
    }

    /** A bitmap that can be drawn: not null, not recycled, with a size. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
