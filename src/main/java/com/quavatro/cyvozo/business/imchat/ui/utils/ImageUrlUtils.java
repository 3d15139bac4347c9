package com.quavatro.cyvozo.business.imchat.ui.utils;

/** Tells apart pictures on this device from pictures on a server. */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /** True for an absolute file path or a file:// / content:// uri; false for web urls and empty text. */
    public static boolean isLocalPath(String path) {
        if (path == null || path.isEmpty()) return false;
        return path.startsWith("/") || path.startsWith("file://") || path.startsWith("content://");
    }
}
