/*
 * Every conversion reads the display metrics of the given context, or of the system resources when
 * the context is null, so these helpers work before any activity exists.
 */
package com.quavatro.cyvozo.base.ui.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Conversions from dp to pixels and the screen's size, from the display metrics of a context.
 */
public class DensityUtils {

    protected DensityUtils() {
    }

    protected static DisplayMetrics metrics(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 and truncates, which rounds positive values to the nearest pixel: at density
        // 2.75, 10 dp is 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** As {@link #dp2pxInt(Context, float)}, for whole dp values. */
    public static int dp2pxInt(Context context, int dp) {
        return dp2pxInt(context, (float) dp);
    }

    public static int dp2pxInt(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * dip2px, dipToPx, dpToPx and both dp2pxInt overloads all pass straight to dp2px, so they give
     * identical results.
     */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        // Width and height come from one metrics read, so both describe the same orientation.
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
