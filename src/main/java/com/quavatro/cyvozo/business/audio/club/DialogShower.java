package com.quavatro.cyvozo.business.audio.club;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;

/**
 * Shows and dismisses dialogs only while their window can take them: a dialog whose activity is
 * finishing or destroyed is neither shown nor dismissed, so no BadTokenException or "not attached
 * to window manager" error reaches the caller.
 */
public final class DialogShower {

    private DialogShower() {
    }

    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || !isWindowAlive(dialog)) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.w("DialogShower", "show failed: " + e);
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing() || !isWindowAlive(dialog)) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("DialogShower", "dismiss failed: " + e);
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    private static boolean isWindowAlive(Dialog dialog) {
        Activity activity = PermissionUtils.findActivity(dialog.getContext());
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }
}
