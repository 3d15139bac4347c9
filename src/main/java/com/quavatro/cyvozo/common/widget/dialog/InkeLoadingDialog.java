package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.business.audio.club.DialogShower;

/**
 * The loading spinner as the screens drive it: shown and closed through DialogShower, so a call
 * while it is already in that state, or while its activity is finishing, does nothing. The
 * several method names callers use for the same two actions all lead to showDialog and
 * dismissDialog.
 */
public class InkeLoadingDialog extends LoadingDialog {

    public InkeLoadingDialog(Context context) {
        super(context);
    }

    public InkeLoadingDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    public static InkeLoadingDialog newInstance(Context context, boolean cancelable) {
        return new InkeLoadingDialog(context, cancelable);
    }

    public static InkeLoadingDialog create(Context context, boolean cancelable) {
        return new InkeLoadingDialog(context, cancelable);
    }

    public void showDialog() {
        DialogShower.show(this);
    }

    public void dismissDialog() {
        DialogShower.dismiss(this);
    }

    public void showLoading() {
        showDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }

    public void startLoading() {
        showDialog();
    }

    public void stopLoading() {
        dismissDialog();
    }
}
