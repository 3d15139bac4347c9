package com.quavatro.cyvozo.mechanism.image;

import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;

/** The image-loading calls of the home, gift and user screens; the work is done by {@link ImageLoader}. */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader.show(view, url, ImageRequest.CacheChoice.DEFAULT, 0, 0, 0, true, null);
    }

    public static void load(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        ImageLoader.show(view, url, cacheChoice, 0, 0, 0, true, null);
    }

    public static void displayImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice);
    }

    public static void load(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice);
    }

    /** url decoded down to a square of sizePx. */
    public static void loadUrl(ImageView view, String url, ImageRequest.CacheChoice cacheChoice, int sizePx) {
        ImageLoader.show(view, url, cacheChoice, 0, sizePx, sizePx, true, null);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice, int sizePx) {
        loadUrl(view, url, cacheChoice, sizePx);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice,
                                 int widthPx, int heightPx) {
        ImageLoader.show(view, url, cacheChoice, 0, widthPx, heightPx, true, null);
    }

    public static void loadImage(ImageView view, String url, int widthPx, int heightPx,
                                 ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice, widthPx, heightPx);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void loadResource(ImageView view, int resId, boolean autoPlay) {
        ImageLoader.loadResource(view, resId, autoPlay);
    }

    public static void displayDrawable(ImageView view, int resId, boolean autoPlay) {
        ImageLoader.loadResource(view, resId, autoPlay);
    }

    public static void load(ImageView view, int resId, boolean autoPlay) {
        ImageLoader.loadResource(view, resId, autoPlay);
    }
}
