/*
 * Bottom sheet with an action text and a cancel text; the cancel text closes the sheet, and
 * callers attach their own handler to the action text.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseBottomSheetDialog;

public class UserCancelDialog extends InkeBaseBottomSheetDialog implements View.OnClickListener {
    /**
     * Assigned in initView; stays null until that runs.
     */
    private TextView actionText;

    public UserCancelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void initView() {
        actionText = findViewById(R.id.txt_action);
        findViewById(R.id.txt_cancel).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_cancel;
    }

    /**
     * Must be called after initView, or actionText is still null. A null listener is ignored;
     * otherwise the sheet closes as soon as the listener is attached.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            actionText.setOnClickListener(listener);
            dismiss();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the cancel text uses this listener, since the action text gets the caller's
        // listener instead.
        switch (v.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;

        }
    }
}
