/*
 * Inflates inke_dialog_one_button under the InkeDialog style, looks up its title, content and
 * confirm views, and sends confirm clicks through onClick. CommonDialog's window hooks run inside
 * the super call, before setContentView, so none of these view fields is set while they run. The
 * constructor ends with setup, so a subclass constructor such as the countdown dialog's already
 * sees the default button text.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

/**
 * Dialog with a title, a message and one confirm button. The button goes to the
 * OnConfirmListener, which decides whether to close the dialog; without a listener the button
 * closes it.
 */
public class InkeDialogOneButton extends CommonDialog {

    protected TextView titleView;
    protected TextView contentView;
    protected Button confirmButton;

    protected OnConfirmListener onConfirmListener;

    public InkeDialogOneButton(Context context) {
        super(context, R.style.InkeDialog);
        setContentView(R.layout.inke_dialog_one_button);
        titleView = findViewById(R.id.txt_title);
        contentView = findViewById(R.id.txt_content);
        confirmButton = findViewById(R.id.btn_confirm);
        // The constructor registers this dialog as click listener on the confirm button alone; the
        // id check in onClick leaves any other view a subclass wires here without effect.
        confirmButton.setOnClickListener(this);
        setup();
    }

    public static InkeDialogOneButton create(Context context) {
        return new InkeDialogOneButton(context);
    }

    /** Back to the default look: no title, the default button text. */
    public void setup() {
        titleView.setVisibility(View.GONE);
        confirmButton.setText(R.string.dialog_confirm);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // Null and empty titles both hide the view: "" gives GONE, while "Notice" gives VISIBLE.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setAlertMessage(CharSequence message) {
        setContent(message);
    }

    public TextView getMessageView() {
        return contentView;
    }

    public void setMessageColor(int color) {
        contentView.setTextColor(color);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setButtonText(String text) {
        setConfirmText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // A listener replaces the default close, so it must call dismiss itself for the dialog
            // to go away.
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            } else {
                dismiss();
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
