package com.quavatro.cyvozo.h5container.ui;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

/** The page's alert(): its message and one button. */
public class InKeJsAlertDialog extends InkeDialogOneButton {

    public InKeJsAlertDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
