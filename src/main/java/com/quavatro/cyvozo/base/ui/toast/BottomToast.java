/*
 * Shows a short toast near the bottom of the screen using the app context. The lazily created
 * singleton builds a new Toast from the shared toast layout on each call. Calls from other threads
 * are posted to the main looper, and null or empty messages are ignored.
 */
package com.quavatro.cyvozo.base.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowToast;
import com.galleza.common.ui.util.DensityUtil;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.ui.R;

public class BottomToast {

    private Context context;
    /**
     * Volatile so the double-checked lazy creation sees a fully published reference.
     */
    private static volatile BottomToast instance = null;

    private static BottomToast getInstance(){
        if (instance == null) {
            synchronized (BottomToast.class) {
                if (instance == null) {
                    instance = new BottomToast();
                    instance.context = AppContextProvider.getAppContext();
                }
            }
        }
        return instance;
    }

    /**
     * Each call inflates a new view, placing the toast at the bottom with an 80dp offset.
     */
    private Toast buildToast(CharSequence message) {
        final Toast ret = new Toast(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.ik_toast_center, null);
        final TextView tv = view.findViewById(R.id.message);
        tv.setText(message);
        ret.setView(view);
        ret.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(80));
        ret.setDuration(Toast.LENGTH_SHORT);
        return ret;
    }

    public static void show(final String message){
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Off the main thread, building and showing are posted to the main looper together, with
        // the message captured as a final variable.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ShadowToast.show(getInstance().buildToast(message));
                }
            });
            return;
        }

        ShadowToast.show(getInstance().buildToast(message));
    }

}
