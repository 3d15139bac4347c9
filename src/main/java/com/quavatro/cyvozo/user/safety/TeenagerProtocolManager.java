/*
 * Shows at most one teenager-protocol prompt at a time. It remembers, per user id and app version,
 * whether the user pressed "not now". show reloads that stored flag into isShow and returns
 * without a dialog when the flag is set, unless the call is forced. It reuses a dialog that is
 * already showing, or builds a TeenagerProtocolDialog. That dialog's confirm opens phone binding
 * or real-name verification, and its link opens the agreement page. Cancel persists the flag
 * through saveShownState. dismiss closes the held dialog and forgets it.
 */
package com.quavatro.cyvozo.user.safety;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.AppVersionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.safety.ui.TeenagerProtocolDialog;

public class TeenagerProtocolManager {

    public static boolean isPhoneBound;
    /**
     * In-memory copy of the persisted "already declined" flag for the current key.
     */
    private boolean isShow = false;
    /**
     * Last dialog handed to DialogShower. It lets a repeated show return true without stacking a
     * second dialog, and only dismiss() clears it.
     */
    private Dialog dialog = null;

    private static class InstanceHolder {
        private static final TeenagerProtocolManager INSTANCE = new TeenagerProtocolManager();
    }

    private TeenagerProtocolManager() {
    }

    public static TeenagerProtocolManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 显示提示弹窗
     *
     * @param isForce  是否强制显示
     * @param activity Activity
     */
    public boolean show(boolean bindPhone, boolean isForce, Activity activity, DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            log("showTeenagerProtocol activity == null");
            return false;
        }

        // Reloaded on every call because the key depends on the current uid and app version, so a
        // user switch or update reads a different flag.
        loadShownState(activity);
        log("showTeenagerProtocol mIsShow:" + isShow);
        // isForce bypasses the declined flag. A non-forced call after a decline returns false and
        // shows nothing.
        if (!isForce && isShow) {
            return false;
        }

        // Returns true for the dialog already on screen. The listener passed in this call is not
        // attached to it.
        if (dialog != null && dialog.isShowing()) {
            log("showTeenagerProtocol mDialog.isShowing()");
            return true;
        }

        // Passing isForce hides the cancel button. A forced prompt therefore cannot be declined,
        // and onCancel never saves the flag for it.
        TeenagerProtocolDialog protocolDialog = new TeenagerProtocolDialog(activity, isForce);
        protocolDialog.setContentText(activity.getResources().getString(R.string.teenager_protocol_tips_content));
        protocolDialog.setLinkText(activity.getResources().getString(R.string.teenager_protocol_tips_content_link));
        protocolDialog.setCancelText(activity.getResources().getString(R.string.teenager_protocol_not_now));
        protocolDialog.setConfirmText(activity.getResources().getString(R.string.teenager_protocol_now));
        protocolDialog.setOnBtnClickListener(new TeenagerProtocolDialog.ButtonClickListener() {
            @Override
            public void onCancel(TeenagerProtocolDialog dialog) {
                saveShownState(dialog.getContext());
                dialog.dismiss();
            }

            @Override
            public void onConfirm(TeenagerProtocolDialog dialog) {
                // Confirm neither dismisses the dialog nor saves the flag here. It only opens the
                // phone-bind or real-name flow, chosen by bindPhone.
                if (bindPhone) {
                    ServiceCenter.get(LoginService.class).openPhoneBind(dialog.getContext(), "CREATE_ROOM_PHONE_BIND");
                } else {
                    DMGT.gotoRealNameCertificate(dialog.getContext());
                }
            }
        });
        protocolDialog.setOnLinkClickListener(view -> openAgreementLink(view));
        protocolDialog.setOnDismissListener(listener);
        // Stored before showing so that a later dismiss() can close it.
        dialog = protocolDialog;
        DialogShower.show(dialog);
        return true;
    }

    private static void openAgreementLink(View view) {
        String url = H5Url.MINOR_AGREEMENT.getUrl();
        WebKitParam params = new WebKitParam(url);
        InKeWebActivity.openLink(view.getContext(), params);
    }


    public void dismiss() {
        if (dialog == null) {
            return;
        }
        // Any exception from dismissing is logged and swallowed, so the reference is still cleared
        // below.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        dialog = null;
    }


    private void loadShownState(Context context) {
        // Reads false when the key has never been written.
        isShow = PreferenceStore.create(buildSpKey(context), false).get();
        log("mIsShow:" + isShow);
    }

    public void saveShownState(Context context) {

        // Public so other code can mark the prompt as declined. The memory flag and the stored
        // value are both set to true.
        isShow = true;
        PreferenceStore.create(buildSpKey(context), false).set(isShow);
        log("mIsShow:" + isShow);
    }

    private String buildSpKey(Context context) {
        // The uid and version are concatenated with no separator: uid 12 and version "3.1" give
        // "sp_adult_verify_mark123.1". A new app version yields a new key, so the prompt can
        // appear again after an update.
        return "sp_adult_verify_mark" + UserManager.getInstance().getUid() + AppVersionUtils.getVersion(context);
    }


    /**
     * Each message goes both to logcat and to AppLogger under the same tag.
     */
    private void log(String txt) {
        Log.d("UserSafetyProtocol", txt);
        AppLogger.log("UserSafetyProtocol", txt);
    }

}
