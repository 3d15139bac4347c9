package com.quavatro.cyvozo.mechanism.media;

/** Addresses of pictures scaled by the image server. */
public final class ScaleImageUtils {

    private ScaleImageUtils() {
    }

    /** url as the image server's copy sized to width x height pixels, cut to fill. */
    public static String scaleImage(String url, int width, int height) {
        return ImageUrlBuilder.buildUrl(url, width, height);
    }
}
