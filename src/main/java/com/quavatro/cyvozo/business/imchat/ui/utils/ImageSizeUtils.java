package com.quavatro.cyvozo.business.imchat.ui.utils;

import android.graphics.BitmapFactory;

/**
 * Reads an image file's size without decoding its pixels.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /** {width, height} of the image at path; {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        if (path == null) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
