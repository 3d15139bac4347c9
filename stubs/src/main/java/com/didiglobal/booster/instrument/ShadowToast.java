// Stand-in for Booster's ShadowToast (booster-android-instrument-toast, not served): the build puts
// ShadowToast.show(toast) in place of toast.show(); on Android 7.1 it keeps a BadTokenException
// from a toast whose window is gone from crashing the app.
package com.didiglobal.booster.instrument;

import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

public final class ShadowToast {
    private ShadowToast() {
    }

    public static void show(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                toast.show();
            } catch (WindowManager.BadTokenException ignored) {
            }
            return;
        }
        toast.show();
    }
}
