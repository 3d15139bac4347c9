package com.galleza.common.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversions (by the system's display density) and the screen's size in pixels.
 * dp, dp2px, dip2px and dpToPx are the same conversion under the names the screens use.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    private static DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp(float dp) {
        return (int) (dp * systemMetrics().density + 0.5f);
    }

    /** As {@link #dp(float)}, for whole dp values. */
    public static int dp(int dp) {
        return dp((float) dp);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    /** As {@link #dp2px(float)}, for whole dp values. */
    public static int dp2px(int dp) {
        return dp((float) dp);
    }

    public static int dip2px(float dp) {
        return dp(dp);
    }

    /** As {@link #dip2px(float)}, for whole dp values. */
    public static int dip2px(int dp) {
        return dp((float) dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / systemMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
