/*
 * Three of these methods give the same result, the stored image's full URL from
 * ImageUrlBuilder.buildUrl(url); only getResizedUrl differs.
 */
package com.quavatro.cyvozo.mechanism.image;

import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;

/** Image URLs for the home, room and user screens, made by {@link ImageUrlBuilder}. */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    public static String getImageUrl(String url) {
        return ImageUrlBuilder.buildUrl(url);
    }

    public static String getPortraitUrl(String url) {
        return ImageUrlBuilder.buildUrl(url);
    }

    public static String formatUrl(String url) {
        return ImageUrlBuilder.buildUrl(url);
    }

    /**
     * Width and height are passed to ImageUrlBuilder unchanged, so how the size is used is decided
     * there.
     */
    public static String getResizedUrl(String url, int width, int height) {
        return ImageUrlBuilder.buildUrl(url, width, height);
    }
}
