package com.galleza.common.ui.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Solid-colour shape drawables built in code.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * A rectangle filled with {@code color}, its corners rounded by {@code radius} px (only the two
     * top corners when {@code topOnly}), with an intrinsic width of {@code width} px.
     */
    public static Drawable create(int radius, int color, int width, boolean topOnly) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        float r = radius;
        if (topOnly) {
            drawable.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
        } else {
            drawable.setCornerRadius(r);
        }
        drawable.setSize(width, -1);
        return drawable;
    }
}
