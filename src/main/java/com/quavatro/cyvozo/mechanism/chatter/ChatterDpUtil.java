package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

/** Dp to pixel conversion for the room chat views, rounded to the nearest pixel. */
public final class ChatterDpUtil {

    private ChatterDpUtil() {
    }

    public static int dp2px(float dp) {
        return Math.round(AndroidUnit.DP.toPx(dp));
    }
}
