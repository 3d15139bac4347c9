package com.galleza.common.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.util.DensityUtils;

/**
 * The status bar of a screen: its colour, dark or light icons, drawing behind it, and its height.
 * "Light mode" and "dark mode" both name dark icons and text, for a light bar.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** light true: dark icons for a light bar; false: light icons. */
    public static void setLightMode(Activity activity, boolean light) {
        com.galleza.common.ui.util.StatusBarHelper.setStatusBarMode(activity, light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    /** dark true: dark icons (the bar behind them is light); false: light icons. */
    public static void setDarkMode(Activity activity, boolean dark) {
        setLightMode(activity, dark);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        setLightMode(activity, dark);
    }

    public static void setColor(Activity activity, int color) {
        com.galleza.common.ui.util.StatusBarHelper.setStatusBarColor(activity, color);
    }

    /** The content is laid out behind a transparent status bar. */
    public static void setTranslucent(Activity activity) {
        com.galleza.common.ui.util.StatusBarHelper.setTransparentStatusBar(activity);
    }

    /** Whether the screen's content view keeps clear of the system bars. */
    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fits);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
