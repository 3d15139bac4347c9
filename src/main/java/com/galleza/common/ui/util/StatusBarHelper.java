package com.galleza.common.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Status bar styling for a screen under the names its callers use; the work is done by
 * {@link com.galleza.common.ui.statusbar.StatusBarHelper}. A null activity is ignored.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        com.galleza.common.ui.statusbar.StatusBarHelper.setTranslucent(activity);
    }

    /** Undoes {@link #setTransparentStatusBar}: the content starts below a white status bar again. */
    public static void resetStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }

    /** Sets the colour of the status bar. */
    public static void setStatusBarColor(Activity activity, int color) {
        com.galleza.common.ui.statusbar.StatusBarHelper.setColor(activity, color);
    }

    /** darkIcons true gives dark icons and text (for a light bar), false light ones. */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        com.galleza.common.ui.statusbar.StatusBarHelper.setLightStatusBar(activity, darkIcons);
    }
}
