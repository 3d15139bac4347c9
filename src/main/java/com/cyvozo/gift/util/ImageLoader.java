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

    /**
     * Fetches the picture at url (a web address or a file:// path) at full size and hands it with
     * id to the listener on the main thread; a failed load gives a null bitmap.
     */
    public static void load(String url, int id, BitmapLoadListener listener) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadBitmap(id, url, 0, 0, listener::onBitmapLoaded);
    }

    /** A bitmap that can be drawn: not null, not recycled, with a size. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
