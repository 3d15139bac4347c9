/*
 * Non-cancelable prompt dialog with content text, an underlined clickable link, and cancel and
 * confirm buttons. Callers fill the texts through the setters and register a ButtonClickListener
 * and a link listener. onClick routes each view id to the matching callback. When forced, the
 * cancel button is hidden, leaving only confirm and the link. setupWindow centers a wrap-content
 * window.
 */
package com.quavatro.cyvozo.user.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;

public class TeenagerProtocolDialog extends CommonDialog {
    protected TextView titleText;
    protected TextView contentText;
    protected TextView linkText;
    protected Button cancelButton;
    protected Button confirmButton;
    protected boolean isDismissBlocked = false;
    /**
     * May stay null. onClick checks it before each call, so an unset listener makes the buttons do
     * nothing.
     */
    protected TeenagerProtocolDialog.ButtonClickListener btnClickListener;
    protected View.OnClickListener linkClickListener;

    public TeenagerProtocolDialog(Context context, boolean isForced) {
        super(context);

        setContentView(R.layout.dialog_tip_teenager_protocol);

        this.titleText = this.findViewById(R.id.tv_title);
        // Content and button ids come from com.cyvozo.gift.R; onClick matches against the same
        // ids, so both must change together.
        this.contentText = this.findViewById(com.cyvozo.gift.R.id.txt_content);
        this.linkText = this.findViewById(R.id.txt_content_link);
        this.cancelButton = this.findViewById(com.cyvozo.gift.R.id.btn_cancel);
        // Passing this compiles because the dialog is a View.OnClickListener through its
        // superclass. The buttons and the link all share onClick.
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = this.findViewById(com.cyvozo.gift.R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this);

        this.linkText.setClickable(true);
        this.linkText.setOnClickListener(this);
        // setFlags replaces the paint's existing flags with the underline flag alone.
        this.linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        this.setCanceledOnTouchOutside(false);//点击外部不Dismiss
        this.setCancelable(false);//不可直接Dismiss
        // Together with the two calls above, consuming back key-down keeps back from closing the
        // prompt. Only explicit button handling can dismiss it.
        this.setOnKeyListener((dialogInterface, keyCode, event) -> isBackKey(dialogInterface, keyCode, event));

        if (isForced) {
            // GONE also removes the button's space from the layout.
            this.cancelButton.setVisibility(View.GONE);
        }
    }

    private static boolean isBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Consumes only ACTION_DOWN of the back key. Back key-up and every other key return false
        // and fall through to default handling.
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void setupWindow(Context context) {
        // The attributes object is edited in place and then written back with setAttributes so
        // that the changes take effect.
        this.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().y = 0;
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        // The owner activity is set only when the dialog was built with an Activity context.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    public void setContentText(String content) {
        this.contentText.setText(content);
    }

    public void setLinkText(String content) {
        this.linkText.setText(content);
    }

    public void setCancelText(String text) {
        this.cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        this.confirmButton.setText(text);
    }

    public void setOnBtnClickListener(TeenagerProtocolDialog.ButtonClickListener clickListener) {
        this.btnClickListener = clickListener;
    }

    public void setOnLinkClickListener(View.OnClickListener clickListener) {
        this.linkClickListener = clickListener;
    }

    /**
     * Ids other than the three handled here are ignored. The cancel and confirm callbacks receive
     * this dialog so handlers can dismiss it or use its context.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.cyvozo.gift.R.id.btn_cancel) {
            if (this.btnClickListener != null) {
                this.btnClickListener.onCancel(TeenagerProtocolDialog.this);
            }
        } else if (id == com.cyvozo.gift.R.id.btn_confirm) {
            if (this.btnClickListener != null) {
                this.btnClickListener.onConfirm(TeenagerProtocolDialog.this);
            }
        } else if (id == R.id.txt_content_link) {
            if (this.linkClickListener != null) {
                this.linkClickListener.onClick(v);
            }
        }
    }

    public interface ButtonClickListener {
        public void onCancel(TeenagerProtocolDialog dialog);

        public void onConfirm(TeenagerProtocolDialog dialog);
    }
}
