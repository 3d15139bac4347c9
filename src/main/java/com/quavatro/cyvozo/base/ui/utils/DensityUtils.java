package com.quavatro.cyvozo.base.ui.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions: whole pixels for whole dp values, exact pixels for fractional ones.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static float density(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    public static float dp2px(Context context, float dp) {
        return dp * density(context);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }
}
