package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's plain dialogs. It listens to the clicks of its own views (subclasses override
 * onClick) and lets subclasses shape the window from the constructor through three hooks, called in
 * this order: setupWindow, initDialogAttrs, applyWindowLayout. Each hook gets the constructor's
 * context, since the subclass fields are not set yet when they run.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(Context context) {
        super(context);
        prepareWindow(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        prepareWindow(context);
    }

    private void prepareWindow(Context context) {
        setupWindow(context);
        initDialogAttrs(context);
        applyWindowLayout(context);
    }

    /** Default: a dialog built from an activity belongs to it. */
    protected void setupWindow(Context context) {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    protected void initDialogAttrs(Context context) {
    }

    protected void applyWindowLayout(Context context) {
    }

    @Override
    public void onClick(View v) {
    }
}
