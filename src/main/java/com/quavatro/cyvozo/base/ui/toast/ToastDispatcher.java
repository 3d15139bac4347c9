/*
 * Entry point that routes a message to CenterToast on the main thread, and logs instead of showing
 * when the message is null or empty.
 */
package com.quavatro.cyvozo.base.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class ToastDispatcher {

    public static void show(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showOnMainThread(msg);
        } else {
            // The new Exception is logged only to record the caller's stack trace.
            Log.e("ToastUtils", "show empty message", new Exception());
        }
    }

    private static void showOnMainThread(final String msg) {
        // On the main thread the toast is shown at once; otherwise it is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 可以直接show
            CenterToast.show(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CenterToast.show(msg);
                }
            });
        }
    }
}
