/*
 * Shows a dialog that cannot be cancelled, with a title, a content text, a check box and cancel
 * and confirm buttons, all taken from one layout. The dialog itself handles clicks on both buttons
 * and forwards them to an OnBtnClickListener; confirm also passes whether the box is checked.
 * onClick never dismisses the dialog, so closing it is left to the listener.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.base.ui.R;

/**
 * Dialog with a title, a content text, a check box and two buttons.
 */
public class InkeCheckBoxTwoBtnDialog extends CommonDialog {

    protected TextView titleView;
    protected TextView contentView;

    protected LinearLayout checkBoxLayout;
    protected CheckBox checkBox;
    protected TextView checkBoxText;

    protected Button cancelButton;
    protected Button confirmButton;

    protected InkeCheckBoxTwoBtnDialog.OnBtnClickListener onBtnClickListener;

    public InkeCheckBoxTwoBtnDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_checkbox_twobutton);
        // The back key and taps outside the dialog do not close it, so the two buttons are the
        // only way the user can respond.
        setCancelable(false);

        titleView = findViewById(R.id.txt_title);
        contentView = findViewById(R.id.txt_content);

        checkBoxLayout = findViewById(R.id.checkbox_layout);
        checkBox = findViewById(R.id.checkbox);
        checkBoxText = findViewById(R.id.tv_checkbox);

        cancelButton = findViewById(R.id.btn_cancel);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setTitleText(String content) {
        titleView.setText(content);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setCheckBoxText(String content) {
        checkBoxText.setText(content);
    }

    public void setCheckBoxChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * set Button click listener
     */
    public void setOnBtnClickListener(InkeCheckBoxTwoBtnDialog.OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * With no listener set, clicks on either button do nothing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (onBtnClickListener != null) {
                onBtnClickListener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm && onBtnClickListener != null) {
            // The check box state is read at the moment of the click, so it includes any changes
            // made after setCheckBoxChecked.
            onBtnClickListener.onConfirm(this, checkBox.isChecked());
        }
    }

    /**
     * Callbacks for the two buttons; each receives the dialog so the listener can dismiss it.
     */
    public interface OnBtnClickListener {
        public void onCancel(InkeCheckBoxTwoBtnDialog dialog);

        public void onConfirm(InkeCheckBoxTwoBtnDialog dialog, boolean checked);
    }
}
