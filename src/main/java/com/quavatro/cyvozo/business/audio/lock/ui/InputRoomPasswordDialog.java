/*
 * Bottom-sheet dialog for entering a numeric room or child-lock password with a
 * PasswordWrapperEditText. The lock type chosen at construction sets the digit count, the margins
 * and whether the help number row shows. The dialog listens to the input so that the confirm
 * button is enabled only when all digits are present. The confirm click goes to a ConfirmListener,
 * which reads the value with getPassword and can report results with showTips or reset the input
 * with clearPassword. The dialog opens the keyboard shortly after showing, hides it on dismiss,
 * and passes dismissals on to an outer listener.
 */
package com.quavatro.cyvozo.business.audio.lock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.util.KeyboardUtil;
import com.quavatro.cyvozo.logger.AppLogger;

public class InputRoomPasswordDialog extends CommonDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, PasswordWrapperEditText.PasswordChangeListener {

    TextView confirmButton;
    TextView titleView;
    PasswordWrapperEditText passwordInput;
    TextView tipsView;
    LinearLayout helpHintLayout;
    TextView helpHintNum;


    private ConfirmListener confirmListener;
    private DialogInterface.OnDismissListener outerDismissListener;
    /**
     * Any value other than "room_lock" or "child_lock" keeps the widget's styled length and the
     * help row's visibility from the layout.
     */
    private String lockType = "room_lock";


    /**
     * Kept so that setTitle and setConfirmText still hold their text when the views were never
     * bound.
     */
    CharSequence title = "";
    CharSequence confirmText = "";

    public InputRoomPasswordDialog(Context context) {
        this(context, R.style.BottomShowDialogAlert);
    }

    public InputRoomPasswordDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }


    /**
     * lockType is assigned before initViews, which reads it in its switch.
     */
    public InputRoomPasswordDialog(Context context, String lockType) {
        super(context, R.style.BottomShowDialogAlert);
        this.lockType = lockType;
        initViews(context);
    }


    @Override
    protected void setupWindow(Context context) {
        super.setupWindow(context);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fixed height of dimens_dip_270 and full screen width.
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    private void initViews(Context context) {
        // The context must be an Activity. If it is finishing, no content is set and every view
        // field stays null; the null checks in the setters, getPassword and clearPassword cover
        // that case.
        if (((Activity) context).isFinishing()) {
            return;
        }
        this.setContentView(R.layout.input_room_password_dialog);
        titleView = findViewById(R.id.lock_title);
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }
        helpHintLayout = findViewById(R.id.lock_help_hint_layout);
        helpHintNum = findViewById(R.id.lock_help_hint_num);
        // The help number is shown underlined and is copied to the clipboard when tapped.
        helpHintNum.setText(Html.fromHtml("<u>"+ResourceUtils.getString(R.string.child_lock_help_num)+"</u>"));
        helpHintNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copy(getContext(), ResourceUtils.getString(R.string.child_lock_help_num));
            }
        });

        passwordInput = findViewById(R.id.lock_password);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) passwordInput.getLayoutParams();
        int hintTopMargin = (int) context.getResources().getDimension(R.dimen.dimens_dip_19);
        int tipTopMargin = (int) context.getResources().getDimension(R.dimen.dimens_dip_14);
        int passwordSideMargin = (int)context.getResources().getDimension(R.dimen.dimens_dip_30);
        // Room locks take 6 digits with 30dip side margins; child locks take 4 digits with 60dip
        // side margins and show the help row.
        switch (lockType) {
            case "room_lock":
                passwordInput.setTextLength(6);
                helpHintLayout.setVisibility(View.GONE);
                break;
            case "child_lock":
                passwordSideMargin = (int)context.getResources().getDimension(R.dimen.dimens_dip_60);
                passwordInput.setTextLength(4);
                helpHintLayout.setVisibility(View.VISIBLE);
                break;
        }
        layoutParams.setMargins(passwordSideMargin, hintTopMargin, passwordSideMargin, tipTopMargin);
        passwordInput.setLayoutParams(layoutParams);
        passwordInput.setListener(this);
        passwordInput.clear();
        tipsView = findViewById(R.id.lock_tips);
        tipsView.setVisibility(View.GONE);
        confirmButton = findViewById(R.id.lock_confirm);
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirmButton.setText(this.confirmText);
        }
        // The dialog handles this click itself in onClick.
        confirmButton.setOnClickListener(this);

        // The dialog fills its own show and dismiss listener slots, so callers hook dismissal
        // through setOuterOnDismissListener instead.
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }


    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        if (this.confirmButton != null) {
            this.confirmButton.setText(confirmText);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOuterOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.outerDismissListener = dismissListener;
    }

    /**
     * Returns "" until every digit is entered, because the widget only yields a full-length
     * password.
     */
    public String getPassword() {
        if (passwordInput != null) {
            return passwordInput.getPassword();
        }
        return "";
    }

    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    /**
     * Empty tips hide the view; the color and text are applied either way.
     */
    public void showTips(CharSequence tips, int color) {
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
        tipsView.setTextColor(color);
        tipsView.setText(tips);
    }


    @Override
    public void onPasswordChanged(boolean complete, String passwordStr) {
        if (confirmButton != null) {
            confirmButton.setEnabled(complete);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLogger.log("PasswordWrapperEditText.onDismiss()");
        if (outerDismissListener != null) {
            outerDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AppLogger.log("PasswordWrapperEditText.onShow()");
        // Waits 100 ms on the main thread before asking for the keyboard.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showKeyboard(), 100);
    }

    private void showKeyboard() {
        if (passwordInput != null) {
            KeyboardUtil.showKeyboard(getOwnerActivity(), passwordInput);
        }
    }

    @Override
    public void dismiss() {
        AppLogger.log("PasswordWrapperEditText.dismiss()");
        // Hides the keyboard through the focused text view's window token before the window goes
        // away.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            KeyboardUtil.hideKeyboard(getOwnerActivity(), view.getWindowToken());
        }
        // Exceptions from dismissing are logged and swallowed, and so are those from show below.
        try {
            super.dismiss();
        } catch (Exception ex) {
            AppLogger.log(ex.getMessage());
        }
    }

    @Override
    public void show() {
        AppLogger.log("PasswordWrapperEditText.show()");
        try {
            super.show();
        } catch (Exception ex) {
            AppLogger.log(ex.getMessage());
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
