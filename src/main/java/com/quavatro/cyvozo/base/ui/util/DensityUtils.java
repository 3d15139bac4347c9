package com.quavatro.cyvozo.base.ui.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Conversions between dp/sp and pixels, and the screen's size, from the display metrics of a context;
 * the conversions it shares with {@link com.quavatro.cyvozo.base.ui.display.DensityUtils} are that class's.
 */
public final class DensityUtils extends com.quavatro.cyvozo.base.ui.display.DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2Px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
