package com.quavatro.cyvozo.h5container.utils;

import android.content.Context;
import android.widget.ImageView;

/** Loads the icons a page sets on the web container's title bar. */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void loadImage(String url, ImageView view) {
        if (context == null || view == null || url == null || url.length() == 0) {
            return;
        }
        com.quavatro.cyvozo.mechanism.image.ImageLoader.loadImage(url, view);
    }
}
