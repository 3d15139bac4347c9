package com.quavatro.cyvozo.base.ui.toast;

/** Shows a short message in a toast, from any thread (through ToastDispatcher). */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String msg) {
        ToastDispatcher.show(msg);
    }
}
