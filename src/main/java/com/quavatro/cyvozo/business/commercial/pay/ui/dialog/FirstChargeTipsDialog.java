/*
 * Centered notice dialog, opened from the first-charge dialog's tips icon. Outside touches are
 * ignored, so it closes only through its confirm button or a LivingRoomEvent received while its
 * window is attached. Showing and dismissing go through Activity lifecycle checks, so a finishing
 * or destroyed Activity is left untouched.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.LivingRoomEvent;

import de.greenrobot.event.EventBus;

public class FirstChargeTipsDialog extends CommonDialog {

    private Context context;

    public FirstChargeTipsDialog(Context context) {
        super(context, R.style.first_charge_tips_dialog);
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_first_charge_tips_dialog, null));

        // 设置Window属性
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.CENTER);
        }

        // Outside taps do not close this dialog, so tv_tips_confirm is its normal exit.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_tips_confirm).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // Only the confirm button is handled; clicks from any other view fall through the
            // switch.
            case R.id.tv_tips_confirm: {
                dismissSafely();
                break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Registered only while attached; the isRegistered check prevents a second registration,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any LivingRoomEvent closes the notice through the lifecycle checks in dismissSafely.
     */
    public void onEventMainThread(LivingRoomEvent event) {
        dismissSafely();
    }

    /**
     * Shows only when hidden and the context unwraps to an Activity that is not finishing and, on
     * API 17 and above, not destroyed. Exceptions from show() are logged, and any other context
     * leaves the dialog hidden.
     */
    public FirstChargeTipsDialog showSafely() {
        if (!isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity) context).isDestroyed()) {
                            try {
                                show();
                                VdsAgent.showDialog((Dialog) this);
                            } catch (Exception exception) {
                                Logger.log(exception.getMessage());
                            }
                        }
                    } else {
                        try {
                            show();
                            VdsAgent.showDialog((Dialog) this);
                        } catch (Exception exception) {
                            Logger.log(exception.getMessage());
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * Skips the dismiss while an Activity context is finishing or destroyed; a non-Activity
     * context is dismissed directly.
     */
    public FirstChargeTipsDialog dismissSafely() {
        if (isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity) context).isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }
        return this;
    }

}
