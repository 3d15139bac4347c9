/*
 * Static helpers that read the screen size, the keyguard state, the status-bar height and window
 * flags of an activity. Two values are derived from these: a popup offset and the width-to-height
 * ratio of the content area. Each size lookup goes to the WindowManager's default display on every
 * call. Only the status-bar height is cached, in two static fields that the synchronized getter
 * reads and writes.
 */
package com.quavatro.cyvozo.common.widget;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Set only after a real lookup succeeds, so a failed lookup is tried again on the next call.
     */
    private static boolean statusBarHeightLoaded;
    /**
     * Fallback in pixels, returned while the system dimension has not been found.
     */
    private static int statusBarHeight = 50;

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * get the mobile status bar height
     */
    public static synchronized int getStatusBarHeight(Context context) {
        if (!statusBarHeightLoaded) {
            // Looks up the framework's status_bar_height dimension by name. getIdentifier returns
            // 0 when no such resource exists, which keeps the default of 50 and leaves the loaded
            // flag false.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // getDimensionPixelSize converts the dimension to whole pixels for the current
                // density.
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                statusBarHeightLoaded = true;
            }
        }
        return statusBarHeight;
    }

    public static boolean hasTranslucentStatus(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so earlier versions always report false.
        if (Build.VERSION.SDK_INT >= 19) {
            return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        return false;
    }

    public static boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean hasFitsSystemWindows(Activity activity) {
        boolean result = false;

        // View.getFitsSystemWindows exists from API 16; below that the result stays false.
        if (Build.VERSION.SDK_INT >= 16) {
            ViewGroup mContentRoot = activity.findViewById(Window.ID_ANDROID_CONTENT);
            // Reads the first child of the android.R.id.content container, which is the root view
            // given to setContentView. Before any content view is set, getChildAt(0) returns null
            // and this line throws.
            result = mContentRoot.getChildAt(0).getFitsSystemWindows();
        }

        return result;
    }

    /** half the screen width minus 10 pixels */
    public static int getPopupOffset(Context context) {
        // Example: on a 1080-pixel-wide screen this returns 1080 / 2 - 10 = 530.
        return getScreenWidth(context) / 2 - 10;
    }

    public static float getContentAspectRatio(Activity activity) {
        // A null activity gets a square ratio of 1.0 instead of an exception.
        if (activity == null) {
            return 1.0f;
        }

        Rect rect = new Rect();
        activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(rect);

        // Example: a 1080 x 1920 content area gives 0.5625. A height of 0, as before layout, makes
        // the float division return Infinity or NaN.
        return (float) rect.width() / (float) rect.height();
    }
}
