package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Dialog;

import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import java.util.Stack;

/**
 * What the open image picker shares with the dialogs it opens: the activity it belongs to and the
 * stack of its dialogs, so the last step can close them all.
 */
public final class PickImageState {

    public static CyvoZoBaseActivity activity;
    public static Stack<Dialog> dialogs;

    private PickImageState() {
    }
}
