package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.common.R;

/**
 * Two-button alert (cancel and confirm) whose buttons go to an AlertDialogListener. Without a
 * listener either button closes it.
 */
public class InkeAlertDialog extends InkeDialogTwoButton {

    private AlertDialogListener alertListener;

    public InkeAlertDialog(Context context) {
        super(context);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setAlertDialogListener(AlertDialogListener listener) {
        this.alertListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (alertListener == null) {
            if (id == R.id.btn_cancel || id == R.id.btn_confirm) {
                dismiss();
            }
        } else if (id == R.id.btn_cancel) {
            alertListener.onCancelClick(this);
        } else if (id == R.id.btn_confirm) {
            alertListener.onConfirmClick(this);
        }
    }

    /**
     * Callers override either onCancel/onConfirm or onCancelClick/onConfirmClick. The dialog calls
     * the click pair, whose defaults pass on to the other pair.
     */
    public interface AlertDialogListener {
        default void onCancelClick(InkeAlertDialog dialog) {
            onCancel(dialog);
        }

        default void onConfirmClick(InkeAlertDialog dialog) {
            onConfirm(dialog);
        }

        default void onCancel(InkeAlertDialog dialog) {
            dialog.dismiss();
        }

        default void onConfirm(InkeAlertDialog dialog) {
            dialog.dismiss();
        }
    }
}
