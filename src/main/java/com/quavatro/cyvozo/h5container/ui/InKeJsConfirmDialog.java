/*
 * Asks the page's confirm() question with two buttons and reports the choice to a listener.
 * Pressing a button tells the listener and then closes the dialog. Cancelling by the back key
 * reports a cancel through the cancel listener. The answered flag makes sure the listener hears
 * one answer at most.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

/**
 * The page's confirm(): a title, the message and two buttons. Each button tells the listener and
 * closes the dialog; leaving it by the back key counts as cancel.
 */
public class InKeJsConfirmDialog extends InkeDialogTwoButton {

    private OnDialogBtnClickListener listener;
    /**
     * Set on the first delivered answer, so a button press followed by a cancel event reports only
     * once.
     */
    private boolean answered;

    public InKeJsConfirmDialog(Context context) {
        super(context);
        // Runs only on a cancel, such as the back key; dismiss() after a button press does not
        // trigger it.
        setOnCancelListener(dialog -> answer(false));
    }

    public interface OnDialogBtnClickListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the title area rather than showing a blank one.
        if (title == null || title.length() == 0) {
            hideTitle();
        } else {
            setTitleText(title.toString());
        }
    }

    public void setmOnClickListener(OnDialogBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            answer(true);
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            answer(false);
            dismiss();
        }
    }

    private void answer(boolean confirmed) {
        // With no listener set, nothing is recorded. A later answer, once a listener has been set,
        // can still be delivered.
        if (answered || listener == null) {
            return;
        }
        answered = true;
        if (confirmed) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
