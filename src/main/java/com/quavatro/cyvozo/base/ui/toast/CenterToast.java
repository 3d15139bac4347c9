/*
 * Shows a short toast centered on screen through a lazily created singleton that holds the
 * application context. Each call builds a new Toast from the shared toast layout, and nothing here
 * switches threads.
 */
package com.quavatro.cyvozo.base.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowToast;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.ui.R;

/**
 * <p>Toast into the center </p>
 */
public class CenterToast {

    private static CenterToast instance;

    /**
     * Holds the most recently built toast; it is only written.
     */
    private Toast toast;

    private Context context;

    private CenterToast(Context context) {
        // Only the application context is stored, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * This does no thread check of its own; ToastDispatcher posts here from other threads.
     */
    public static void show(CharSequence message) {
        getInstance().showToast(message);
    }
    public static CenterToast getInstance() {
        return getInstance(AppContextProvider.getAppContext());
    }
    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static CenterToast getInstance(Context context) {
        if (instance == null) {
            synchronized (CenterToast.class) {
                if (instance == null) {
                    instance = new CenterToast(context);
                }
            }
        }
        return instance;
    }

    public void showToast(CharSequence message) {
        toast = buildToast(message);
        ShadowToast.show(toast);
    }

    /**
     * Uses the same layout as BottomToast, centered with no offset.
     */
    private Toast buildToast(CharSequence message) {
        final Toast ret = new Toast(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.ik_toast_center, null);
        final TextView tv = view.findViewById(R.id.message);
        tv.setText(message);
        ret.setView(view);
        ret.setGravity(Gravity.CENTER, 0, 0);
        ret.setDuration(Toast.LENGTH_SHORT);
        return ret;
    }
}
