package com.quavatro.cyvozo.mechanism.media;

import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The view-first image-loading calls of the chat, search and skill screens, and the url-first ones
 * of the room dialogs, gift holders and head frames; the loading is done by
 * {@link com.quavatro.cyvozo.mechanism.image.ImageLoader}. In the url-first calls the int arguments
 * are a placeholder drawable (0 for none) and the size in dp that the image is decoded down to.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Receives a fetched bitmap: the caller's request id and the bitmap (null on failure). */
    public interface ImageLoadCallback extends com.quavatro.cyvozo.mechanism.image.ImageLoader.ImageLoadCallback {
    }

    public static void load(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.show(view, url, cacheChoice, 0, 0, 0, true, null);
    }

    public static void load(ImageView view, String url, ImageRequest.CacheChoice cacheChoice, boolean autoPlay) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.show(view, url, cacheChoice, 0, 0, 0, autoPlay, null);
    }

    public static void load(ImageView view, String url, ImageRequest.CacheChoice cacheChoice,
                            ControllerListener<? super ImageInfo> listener) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.show(view, url, cacheChoice, 0, 0, 0, true, listener);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        load(view, url, cacheChoice);
    }

    public static void display(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        load(view, url, cacheChoice);
    }

    /** An animated image (webp, gif) that starts playing when it is shown. */
    public static void loadAnimatedImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        load(view, url, cacheChoice, true);
    }

    public static void loadResource(ImageView view, int resId, boolean autoPlay) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadResource(view, resId, autoPlay);
    }

    public static void loadDrawable(ImageView view, int resId, boolean autoPlay) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadResource(view, resId, autoPlay);
    }

    /** Fetches the bitmap at url (decoded down to width x height px when both are positive). */
    public static void loadBitmap(int requestId, String url, int width, int height, ImageLoadCallback callback) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadBitmap(requestId, url, width, height, callback);
    }

    public static void load(int requestId, String url, int width, int height, ImageLoadCallback callback) {
        loadBitmap(requestId, url, width, height, callback);
    }

    public static void displayImage(String url, ImageView view) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadImage(url, view, 0, 0, 0);
    }

    public static void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void load(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void display(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp,
                                 ImageRequest.CacheChoice cacheChoice) {
        com.quavatro.cyvozo.mechanism.image.ImageLoader.show(view, url, cacheChoice, placeholderRes,
                com.quavatro.cyvozo.mechanism.image.ImageLoader.dpToPx(view, widthDp),
                com.quavatro.cyvozo.mechanism.image.ImageLoader.dpToPx(view, heightDp), true, null);
    }

    /** Copies a file (the target's folder is made); returns whether the copy is complete. */
    public static boolean copyFile(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
