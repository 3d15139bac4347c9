package com.galleza.common.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/** Base of the AppCompat dialogs whose subclasses set their content in onCreate. */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
