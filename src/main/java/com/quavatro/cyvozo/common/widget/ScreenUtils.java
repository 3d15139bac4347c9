package com.quavatro.cyvozo.common.widget;

import android.content.Context;

/** Screen measures for the common widgets. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width in pixels of the left-edge strip where a swipe-back drag may start: a sixth of the screen. */
    public static int getSwipeEdgeSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 6;
    }
}
