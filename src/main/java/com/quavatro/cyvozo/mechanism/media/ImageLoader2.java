package com.quavatro.cyvozo.mechanism.media;

import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

/**
 * The url-first image-loading calls of the room dialogs, gift holders and head frames; the work is
 * done by {@link ImageLoader}. The int arguments are a placeholder drawable (0 for none) and the
 * size in dp that the image is decoded down to.
 */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader.loadImage(url, view, 0, 0, 0);
    }

    public static void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void load(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void display(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp,
                                 ImageRequest.CacheChoice cacheChoice) {
        ImageLoader.show(view, url, cacheChoice, placeholderRes, ImageLoader.dpToPx(view, widthDp),
                ImageLoader.dpToPx(view, heightDp), true, null);
    }
}
