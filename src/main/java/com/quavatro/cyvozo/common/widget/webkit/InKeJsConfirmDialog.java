/*
 * Provides a two-button dialog that reports cancel, confirm and dismiss to a single
 * ConfirmDialogListener set through setmOnClickListener. It acts as its own dismiss listener and
 * overrides onClick to route the two buttons by id.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.common.R;

public class InKeJsConfirmDialog extends InkeDialogTwoButton implements DialogInterface.OnDismissListener {

    /**
     * Stays null until set, and each callback is skipped while it is null.
     */
    protected ConfirmDialogListener confirmListener;

    public InKeJsConfirmDialog(Context context) {
        super(context);
        this.setOnDismissListener(this);
    }

    public interface ConfirmDialogListener {
        void onConfirm(InkeDialogTwoButton alertDialog);

        void onCancel(InkeDialogTwoButton alertDialog);

        void onDialogDismiss(InkeDialogTwoButton alertDialog);
    }

    public void setmOnClickListener(ConfirmDialogListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (confirmListener != null) {
            confirmListener.onDialogDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on other ids are ignored, and this method does not dismiss the dialog, so closing
        // it is left to the listener.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (confirmListener != null) {
                confirmListener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        }
    }
}
