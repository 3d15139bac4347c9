package com.quavatro.cyvozo.mechanism.media;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.util.UrlRewriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Image URLs of the app's image service. A stored path without a scheme lives on the image host
 * (domain key Img2ik_HOST); a sized URL asks the host's scaling service
 * ({@link #getBaseUrl()}) for the image at url, w x h pixels, in format t.
 */
public final class ImageUrlBuilder {

    /** The scaling service's path; a URL holding it is already sized. */
    public static final String SCALE_PATH = "scaleImage?";

    /** The image format that sized URLs ask for unless told otherwise (the one the views use). */
    public static final int DEFAULT_FORMAT = 4;

    private ImageUrlBuilder() {
    }

    /** The scaling service's address, ending in '?' so that its parameters follow. */
    public static String getBaseUrl() {
        return imageHost() + SCALE_PATH;
    }

    private static String imageHost() {
        return UrlRewriter.INSTANCE.resolveUrl("Img2ik_HOST/");
    }

    private static boolean hasScheme(String url) {
        return url.contains("://");
    }

    /** The full URL of a stored image: a path without a scheme is put on the image host. */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url) || hasScheme(url)) {
            return url;
        }
        return imageHost() + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static String build(String url) {
        return buildUrl(url);
    }

    /**
     * The scaling service's URL for the image at url: width x height pixels, format t, cut to
     * fill the size when crop, at quality s when s is positive. Empty, local and already sized
     * URLs come back unchanged, as do sizes that are not positive (only the full URL is made).
     */
    public static String buildScaledUrl(String url, int width, int height, int format, int quality, boolean crop) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String full = buildUrl(url);
        if (width <= 0 || height <= 0 || full.contains(SCALE_PATH) || !full.startsWith("http")) {
            return full;
        }
        StringBuilder builder = new StringBuilder(getBaseUrl())
                .append("w=").append(width)
                .append("&h=").append(height)
                .append("&m=").append(crop ? 1 : 0)
                .append("&t=").append(format)
                .append("&cls=1");
        if (quality > 0) {
            builder.append("&s=").append(quality);
        }
        try {
            builder.append("&url=").append(URLEncoder.encode(full, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /** url sized to width x height pixels, cut to fill. */
    public static String buildUrl(String url, int width, int height) {
        return buildScaledUrl(url, width, height, DEFAULT_FORMAT, 0, true);
    }

    public static String buildResizedUrl(String url, int width, int height) {
        return buildUrl(url, width, height);
    }

    public static String getThumbnailUrl(String url, int width, int height) {
        return buildUrl(url, width, height);
    }

    public static String resize(String url, int width, int height) {
        return buildUrl(url, width, height);
    }

    public static String buildSizedUrl(String url, int width, int height) {
        return buildUrl(url, width, height);
    }
}
