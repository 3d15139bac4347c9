/*
 * Computes a chat width in pixels as a fraction of the screen's shorter side; the fraction is one
 * static setting shared by every caller.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.util.DisplayMetrics;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

public class ChatterWidthUtil {
    private static float widthRatio = 0.66F;

    // Ratio of the shorter screen side.
    public static int getWidth() {
        DisplayMetrics metrics = ResourceUtils.getDisplayMetrics();
        int width;
        if (metrics.widthPixels > metrics.heightPixels) {
            width = metrics.heightPixels;
        } else {
            width = metrics.widthPixels;
        }

        // Example: a 1080x1920 screen with ratio 0.66 gives 712.8, which the cast truncates to 712
        // pixels.
        width = (int)(width * getWidthRatio());
        return width;
    }

    public static float getWidthRatio() {
        return widthRatio;
    }

    public static void setWidthRatio(float ratio) {
        widthRatio = ratio;
    }
}
