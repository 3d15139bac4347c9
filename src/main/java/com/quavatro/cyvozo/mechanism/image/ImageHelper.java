package com.quavatro.cyvozo.mechanism.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Bitmap fetching for views that draw the bitmap themselves (the album's full-screen pager) and
 * drawable resources for the album grid; the loading is ImageLoader's.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /** Receives the fetched bitmap with the caller's id (null on failure). */
    public interface ImageLoadCallback {
        void onLoaded(int viewId, Bitmap bitmap);
    }

    /** Fetches the bitmap at url (decoded down to width x height px when both are positive). */
    public static void loadBitmap(int viewId, String url, int width, int height, final ImageLoadCallback callback) {
        ImageLoader.loadBitmap(viewId, url, width, height, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(int requestId, Bitmap bitmap) {
                callback.onLoaded(requestId, bitmap);
            }
        });
    }

    /** Shows a drawable resource; autoPlay starts it when it is animated. */
    public static void setResource(ImageView view, int resId, boolean autoPlay) {
        ImageLoader.loadResource(view, resId, autoPlay);
    }
}
