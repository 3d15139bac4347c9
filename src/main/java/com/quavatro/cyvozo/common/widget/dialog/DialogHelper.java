/*
 * Every public method here ends in one of three builders: showOneButtonDialog, showTwoButtonDialog
 * or showAlert. The other names are thin overloads that fill in nulls or -1 and pass the call on.
 * Two-button and alert dialogs share fill, since InkeAlertDialog extends InkeDialogTwoButton. Each
 * builder returns the dialog after it has been handed to showDialog, so a caller can still change
 * it while it is on screen.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.audio.club.DialogShower;

/**
 * Builds and shows the common one-button, two-button and alert dialogs. Every dialog is shown
 * through DialogShower, so nothing is shown over a finishing activity. Empty titles hide the title
 * line, empty button texts keep the default text, and a colour of -1 keeps the default colour.
 */
public final class DialogHelper {

    /**
     * Only static helpers; no instances.
     */
    private DialogHelper() {
    }

    /**
     * All the builders show their dialog through this one method.
     */
    public static void showDialog(Dialog dialog) {
        DialogShower.show(dialog);
    }

    // ---- one button ----

    public static InkeDialogOneButton showOneButtonDialog(Context context, String title, String message,
                                                          String buttonText,
                                                          InkeDialogOneButton.OnConfirmListener listener) {
        InkeDialogOneButton dialog = InkeDialogOneButton.create(context);
        // The title is passed on as given, null included; hideTitle is called only in fill, never
        // for one-button dialogs.
        dialog.setTitleText(title);
        dialog.setContent(message);
        // TextUtils.isEmpty is true for null and "", so either value keeps the dialog's default
        // button text.
        if (!TextUtils.isEmpty(buttonText)) {
            dialog.setConfirmText(buttonText);
        }
        // Set even when null, replacing any listener the dialog had before.
        dialog.setOnConfirmListener(listener);
        showDialog(dialog);
        return dialog;
    }

    public static InkeDialogOneButton showOneButtonDialog(Context context, String message,
                                                          InkeDialogOneButton.OnConfirmListener listener) {
        // Equivalent to the four-text form with no title and the default button text.
        return showOneButtonDialog(context, null, message, null, listener);
    }

    public static InkeDialogOneButton showOneButtonDialog(Context context, String message, String buttonText,
                                                          InkeDialogOneButton.OnConfirmListener listener) {
        return showOneButtonDialog(context, null, message, buttonText, listener);
    }

    public static InkeDialogOneButton showConfirmDialog(Context context, String title, String message,
                                                        String buttonText,
                                                        InkeDialogOneButton.OnConfirmListener listener) {
        // Same dialog as showOneButtonDialog; only the name differs.
        return showOneButtonDialog(context, title, message, buttonText, listener);
    }

    public static InkeDialogOneButton showTipDialog(Context context, String title, String message,
                                                    String buttonText,
                                                    InkeDialogOneButton.OnConfirmListener listener) {
        return showOneButtonDialog(context, title, message, buttonText, listener);
    }

    public static InkeDialogOneButton showTipDialog(Context context, String message) {
        // Neither a button text nor a listener, so the confirm button keeps its defaults.
        return showOneButtonDialog(context, null, message, null, null);
    }

    public static InkeDialogOneButton showMessage(Context context, String message) {
        return showOneButtonDialog(context, null, message, null, null);
    }

    public static InkeDialogOneButton showConfirm(Context context, String message,
                                                  InkeDialogOneButton.OnConfirmListener listener) {
        return showOneButtonDialog(context, null, message, null, listener);
    }

    public static InkeDialogOneButton showSingleButtonDialog(Context context, String message, String buttonText,
                                                             int buttonColor,
                                                             InkeDialogOneButton.OnConfirmListener listener) {
        // The colour is applied after the dialog has been passed to showDialog.
        InkeDialogOneButton dialog = showOneButtonDialog(context, null, message, buttonText, listener);
        // -1 is also the int value of opaque white (0xFFFFFFFF), so that colour cannot be chosen
        // through this parameter.
        if (buttonColor != -1) {
            dialog.setConfirmTextColor(buttonColor);
        }
        return dialog;
    }

    // ---- two buttons ----

    public static InkeDialogTwoButton showTwoButtonDialog(Context context, String title, String message,
                                                          InkeDialogTwoButton.DialogButtonListener listener) {
        // Null button texts keep the defaults; a null or empty title hides the title line.
        return showTwoButtonDialog(context, title, message, null, null, listener);
    }

    public static InkeDialogTwoButton showTwoButtonDialog(Context context, String title, String message,
                                                          String leftText, String rightText,
                                                          InkeDialogTwoButton.DialogButtonListener listener) {
        InkeDialogTwoButton dialog = InkeDialogTwoButton.create(context);
        // Texts are filled before the listener is set and the dialog is shown.
        fill(dialog, title, message, leftText, rightText);
        dialog.setOnBtnClickListener(listener);
        showDialog(dialog);
        return dialog;
    }

    // ---- alerts ----

    public static InkeAlertDialog showAlert(Context context, String title, String message, String cancelText,
                                            String confirmText, int cancelColor, int confirmColor,
                                            InkeAlertDialog.AlertDialogListener listener) {
        // Built with its constructor, whereas the other dialogs here come from a create factory.
        InkeAlertDialog dialog = new InkeAlertDialog(context);
        fill(dialog, title, message, cancelText, confirmText);
        // Unlike showSingleButtonDialog, the colours are set before the dialog is shown; -1 leaves
        // a colour as it is.
        if (cancelColor != -1) {
            dialog.setCancelTextColor(cancelColor);
        }
        if (confirmColor != -1) {
            dialog.setConfirmTextColor(confirmColor);
        }
        // A null listener makes either button simply close the alert, as InkeAlertDialog.onClick
        // does.
        dialog.setAlertDialogListener(listener);
        showDialog(dialog);
        return dialog;
    }

    public static InkeAlertDialog showAlertDialog(Context context, String title, String message, String cancelText,
                                                  String confirmText, InkeAlertDialog.AlertDialogListener listener) {
        // Default colours for both buttons.
        return showAlert(context, title, message, cancelText, confirmText, -1, -1, listener);
    }

    public static InkeAlertDialog showConfirmDialog(Context context, String title, String message,
                                                    String cancelText, String confirmText,
                                                    InkeAlertDialog.AlertDialogListener listener) {
        // An alert overload of the one-button showConfirmDialog; the parameter list picks which
        // one is called.
        return showAlert(context, title, message, cancelText, confirmText, -1, -1, listener);
    }

    public static InkeAlertDialog showConfirmDialog(Context context, String title, String message,
                                                    String cancelText, String confirmText, int cancelColor,
                                                    int confirmColor, InkeAlertDialog.AlertDialogListener listener) {
        // The only confirm overload that takes button colours.
        return showAlert(context, title, message, cancelText, confirmText, cancelColor, confirmColor, listener);
    }

    public static InkeAlertDialog showSimpleConfirmDialog(Context context, String title, String message,
                                                          String cancelText, String confirmText,
                                                          InkeAlertDialog.AlertDialogListener listener) {
        // Same as showAlertDialog under another name.
        return showAlert(context, title, message, cancelText, confirmText, -1, -1, listener);
    }

    /**
     * Takes the base type, so it fills both plain two-button dialogs and InkeAlertDialog.
     */
    private static void fill(InkeDialogTwoButton dialog, String title, String message, String cancelText,
                             String confirmText) {
        if (TextUtils.isEmpty(title)) {
            dialog.hideTitle();
        } else {
            dialog.setTitleText(title);
        }
        // The message is set even when null or empty.
        dialog.setContent(message);
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            dialog.setConfirmText(confirmText);
        }
    }
}
