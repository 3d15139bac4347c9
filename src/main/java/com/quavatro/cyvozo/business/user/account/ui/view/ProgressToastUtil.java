/*
 * Shows a blocking loading box, built in code, over the topmost activity, and sends outcome
 * messages through ToastDispatcher. Every dialog step goes through runOnMain, so the one static
 * loadingDialog is read and written only on the main thread, whichever thread calls in.
 * showLoading replaces any box already shown, and dismiss takes it away, so callers pair the two
 * around their work.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;

/**
 * A progress toast: a loading box with a spinner over the top screen while work runs
 * (showLoading ... dismiss), and short toasts for the outcome. Callable from any thread.
 */
public final class ProgressToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * At most one loading box at a time; null when none is shown or when the last showLoading fell
     * back to a toast.
     */
    private static Dialog loadingDialog;

    private ProgressToastUtil() {
    }

    /** Shows the loading box with the message on the top screen, replacing one already shown. */
    public static void showLoading(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Dismissing first keeps a second showLoading from stacking a box that no later
                // dismiss could reach, since the field holds only the newest.
                dismissLoading();
                Activity activity = ActivityUtils.getTopActivity();
                // With no usable activity the message still reaches the user as a toast, and
                // loadingDialog stays null, so a later dismiss has nothing to do.
                if (activity == null || activity.isFinishing()) {
                    ToastDispatcher.show(message);
                    return;
                }
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                // 16 dp in pixels: at density 2.0 this is 32 px on each side.
                int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
                box.setPadding(padding, padding, padding, padding);
                box.addView(new ProgressBar(activity));
                TextView text = new TextView(activity);
                text.setText(message);
                text.setGravity(Gravity.CENTER);
                box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(box);
                // The back key and outside taps cannot close the box; only dismiss takes it away.
                dialog.setCancelable(false);
                dialog.show();
                loadingDialog = dialog;
            }
        });
    }

    /**
     * These four methods hand the message straight to ToastDispatcher and differ in nothing else.
     */
    public static void showSuccess(String message) {
        ToastDispatcher.show(message);
    }

    public static void showFailure(String message) {
        ToastDispatcher.show(message);
    }

    public static void show(String message) {
        ToastDispatcher.show(message);
    }

    public static void showToast(String message) {
        ToastDispatcher.show(message);
    }

    /** Takes the loading box away, if one is shown. */
    public static void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private static void dismissLoading() {
        // The field is cleared before dismissing so it never points at a closed box, and the
        // isShowing check skips a dialog that is already gone.
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void runOnMain(Runnable work) {
        // On the main thread the work runs at once, so showLoading followed by dismiss on the UI
        // thread happen in call order; from other threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN.post(work);
        }
    }
}
