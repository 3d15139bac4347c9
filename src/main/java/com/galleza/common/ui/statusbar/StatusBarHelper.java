package com.galleza.common.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling of a screen: a translucent bar the content draws under, whether the content
 * view leaves room for the bar, the bar's colour, dark or light icons, and the bar's height.
 * A null activity is ignored.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Whether the content view (the first child of android.R.id.content) keeps clear of the bar. */
    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        } else if (content != null) {
            content.setFitsSystemWindows(fits);
        }
    }

    /** light true: a light bar with dark icons; false: light icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        setIconsDark(activity, light);
    }

    /** Same as {@link #setLightStatusBar}. */
    public static void setLightMode(Activity activity, boolean light) {
        setIconsDark(activity, light);
    }

    /** dark true gives dark icons and text on the bar. */
    public static void setDarkMode(Activity activity, boolean dark) {
        setIconsDark(activity, dark);
    }

    /** Same as {@link #setDarkMode}. */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        setIconsDark(activity, dark);
    }

    /** Sets the colour of the status bar. */
    public static void setColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The height of the status bar in pixels, from the system dimension (0 where there is none). */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void setIconsDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
