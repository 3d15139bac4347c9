/*
 * Registers this one-button dialog as its own dismiss listener, so each dismissal calls the
 * inherited onConfirmListener if it is set; a later setOnDismissListener call would replace this.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

public class InKeJsAlertDialog extends InkeDialogOneButton implements DialogInterface.OnDismissListener {
    public InKeJsAlertDialog(Context context) {
        super(context);
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            }
        }
    }
}
