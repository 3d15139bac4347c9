package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

/**
 * Dialog with a title, a message and two buttons: cancel on the left, confirm on the right. The
 * buttons go to the DialogButtonListener, which decides whether to close the dialog; without a
 * listener either button closes it. Texts set by the setters show at once and are kept, so
 * updateView puts them back after setup.
 */
public class InkeDialogTwoButton extends CommonDialog {

    protected TextView titleView;
    protected TextView contentView;
    protected Button cancelButton;
    protected Button confirmButton;

    protected DialogButtonListener buttonListener;

    private String titleText;
    private CharSequence contentText;
    private String cancelText;
    private String confirmText;

    public InkeDialogTwoButton(Context context) {
        super(context, R.style.InkeDialog);
        setContentView(R.layout.inke_dialog_two_button);
        titleView = findViewById(R.id.txt_title);
        contentView = findViewById(R.id.txt_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setup();
    }

    public static InkeDialogTwoButton create(Context context) {
        return new InkeDialogTwoButton(context);
    }

    public static InkeDialogTwoButton newInstance(Context context) {
        return new InkeDialogTwoButton(context);
    }

    /** Back to the default look: the default title and button texts. */
    public void setup() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.dialog_title);
        contentView.setText(null);
        cancelButton.setText(R.string.dialog_cancel);
        confirmButton.setText(R.string.dialog_confirm);
    }

    public void init() {
        setup();
    }

    /** Shows again every text set so far. */
    public void updateView() {
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (contentText != null) {
            contentView.setText(contentText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleText = title;
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentText = content;
        contentView.setText(content);
    }

    public void setMessageText(String message) {
        setContent(message);
    }

    public void setCancelText(String text) {
        cancelText = text;
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmText = text;
        confirmButton.setText(text);
    }

    public void setLeftText(String text) {
        setCancelText(text);
    }

    public void setRightText(String text) {
        setConfirmText(text);
    }

    public void setLeftButtonText(String text) {
        setCancelText(text);
    }

    public void setRightButtonText(String text) {
        setConfirmText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        setConfirmTextColor(color);
    }

    public void setOnBtnClickListener(DialogButtonListener listener) {
        this.buttonListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (buttonListener != null) {
                buttonListener.onCancelClick(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_confirm) {
            if (buttonListener != null) {
                buttonListener.onConfirmClick(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Callers name the two buttons in three ways (cancel/confirm click, cancel/confirm, left/right).
     * The dialog calls onCancelClick and onConfirmClick; each default passes the call on to the
     * next name, so whichever pair an implementer overrides is the one that runs.
     */
    public interface DialogButtonListener {
        default void onCancelClick(InkeDialogTwoButton dialog) {
            onCancel(dialog);
        }

        default void onConfirmClick(InkeDialogTwoButton dialog) {
            onConfirm(dialog);
        }

        default void onCancel(InkeDialogTwoButton dialog) {
            onLeftClick(dialog);
        }

        default void onConfirm(InkeDialogTwoButton dialog) {
            onRightClick(dialog);
        }

        default void onLeftClick(InkeDialogTwoButton dialog) {
            dialog.dismiss();
        }

        default void onRightClick(InkeDialogTwoButton dialog) {
            dialog.dismiss();
        }
    }

    /** The same listener under the name some callers use. */
    public interface OnBtnClickListener extends DialogButtonListener {
    }
}
