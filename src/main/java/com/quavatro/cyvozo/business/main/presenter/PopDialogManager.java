/*
 * Runs a chain of startup dialogs. show() starts a safety check and an update check. When the
 * safety result arrives, an optional child-lock prompt leads to the user safety protocol popup,
 * which then leads to the teenager protocol dialog. Each step's dismiss callback, or its skip
 * path, starts the next step. The context is cast to Activity, so it must be one.
 */
package com.quavatro.cyvozo.business.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galleza.app.update.UpdateManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.safety.MinorManager;
import com.quavatro.cyvozo.user.safety.SafetyCheck;
import com.quavatro.cyvozo.user.safety.TeenagerProtocolManager;
import com.quavatro.cyvozo.user.safety.UserSafetyProtocolManager;
import com.quavatro.cyvozo.user.safety.checker.SafetyChecker;

import de.greenrobot.event.EventBus;

public class PopDialogManager {
    private Context context;
    private SafetyChecker safetyChecker;
    /**
     * Becomes true as soon as a safety result arrives, whether or not any dialog actually appears.
     */
    private boolean shown = false;

    private int safetyResult;

    public PopDialogManager(Context context) {
        this.context = context;
        safetyChecker = new SafetyChecker();
        safetyChecker.setListener(new SafetyCheck.SafetyCheckListener() {
            @Override
            public void onCheckResult(int result, boolean isVerifyForced) {
                shown = true;
                safetyResult = result;
                showSafetyDialog(isVerifyForced);
            }
        });
    }

    /**
     * Registers the context, not this manager, on EventBus, and skips the call if the context is
     * already registered.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context);
        }
    }

    public void show() {
        requestSafetyCheck();
        UpdateManager.AppUpdater.checkUpdate(context, "launcher");
    }

    public void requestSafetyCheck() {
        safetyChecker.check(UserManager.getInstance().getCurrentUser());
    }

    private void showSafetyDialog(boolean isVerifyForced) {
        // The static flag is set after prompting, so the child-lock prompt appears at most once
        // while the flag stays true.
        if (!TeenagerProtocolManager.isPhoneBound && isVerifyForced) {
            DMGT.promptChildLock(context, this::onSafetyDialogDismissed);
            TeenagerProtocolManager.isPhoneBound = true;
        } else {
            showPopupDialog();
        }
    }

    private void onSafetyDialogDismissed(DialogInterface dialog) {
        showPopupDialog();
    }

    private void showPopupDialog() {
        // show returns false when it displays nothing; the chain then advances immediately instead
        // of waiting for a dismiss.
        if (!UserSafetyProtocolManager.getInstance().show((Activity) context, this::onPopupDismissed)) {
            // 弹窗不显示时
            showNextDialog();
        }
    }

    private void onPopupDismissed(DialogInterface dialog) {
        showNextDialog();
    }

    private void showNextDialog() {
        if (!MinorManager.getInstance().isMinorOpen()) {
            return;
        }

        boolean showSwitch = false;
        // -2 falls through into -1 with showSwitch true, while -1 alone passes false. Any other
        // result ends the chain.
        switch (safetyResult) {
            case -2:
                showSwitch = true;
            case -1:
                boolean isVerifyForced = MinorManager.getInstance().isVerifyForced();
                TeenagerProtocolManager.getInstance().show(showSwitch, isVerifyForced, (Activity) context,
                        PopDialogManager::onNextDialogDismissed);
                break;
            default:
                break;
        }
    }

    /**
     * Static because it uses only the TeenagerProtocolManager singleton.
     */
    private static void onNextDialogDismissed(DialogInterface dialog) {
        TeenagerProtocolManager.getInstance().dismiss();
    }

    public void unregister() {
        safetyChecker.release();
        EventBus.getDefault().unregister(context);
    }

    public boolean isShown() {
        return shown;
    }
}
