package com.quavatro.cyvozo.common.widget.swipelayout;

import android.app.Activity;
import android.os.Build;

/** Window helpers for the swipe-back screens. */
public final class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    /**
     * Makes the activity's window translucent, so the screen below shows while this one is swiped
     * away. Platforms without the public call keep the window as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
