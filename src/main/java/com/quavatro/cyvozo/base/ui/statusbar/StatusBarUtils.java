/*
 * Asks the platform for its status bar height resource, using system resources when the context is
 * null, and falls back to a fixed 24 dp when that resource is missing.
 */
package com.quavatro.cyvozo.base.ui.statusbar;

import android.content.Context;
import android.content.res.Resources;

/** The height of the status bar, from the system's status_bar_height dimension. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // getIdentifier gives 0 when no such resource exists, so only a positive id is read.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // Rounds to the nearest pixel: density 2.75 gives 24 × 2.75 = 66.0, plus 0.5, cut to 66.
        return (int) (24 * res.getDisplayMetrics().density + 0.5f);
    }
}
