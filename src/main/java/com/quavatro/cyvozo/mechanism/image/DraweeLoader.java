package com.quavatro.cyvozo.mechanism.image;

import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Url loading for Fresco views sized in pixels (the album's banner and grid); the work is done by
 * {@link ImageLoader}.
 */
public final class DraweeLoader {

    private DraweeLoader() {
    }

    /** Shows url in view with a placeholder (0 for none), decoded down to widthPx x heightPx. */
    public static void load(String url, ImageView view, int placeholderRes, int widthPx, int heightPx) {
        ImageLoader.show(view, url, ImageRequest.CacheChoice.DEFAULT, placeholderRes, widthPx, heightPx, true, null);
    }
}
