package com.quavatro.cyvozo.mechanism.image;

import android.widget.ImageView;

/**
 * The url-first image-loading calls of the gift, room and emoji views; the work is done by
 * {@link ImageLoader}. The int arguments are a placeholder drawable (0 for none) and the size in
 * dp that the image is decoded down to.
 */
public final class ImageLoader3 {

    private ImageLoader3() {
    }

    public static void loadImage(String url, ImageView view) {
        ImageLoader.loadImage(url, view, 0, 0, 0);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes) {
        ImageLoader.loadImage(url, view, placeholderRes, 0, 0);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void displayImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void loadResizedImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }
}
