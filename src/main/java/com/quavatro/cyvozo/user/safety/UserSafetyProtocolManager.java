/*
 * Manages the user-safety protocol dialog, which loads the H5Url.URL_SECRET page in a web view.
 * markShowing sets isShow to true in the constructor and again at the start of every show. Because
 * of that, show's isShow check returns false before any dialog is created. saveShownState is
 * called by the dialog's agree button. It writes a per-uid flag to the default Pickle store.
 */
package com.quavatro.cyvozo.user.safety;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.safety.ui.UserSafetyProtocolDialog;

public class UserSafetyProtocolManager {
    /**
     * Set to true by markShowing and by saveShownState. No path shown here sets it back to false.
     */
    private boolean isShow = false;
    private UserSafetyProtocolDialog dialog = null;

    private static class InstanceHolder {
        private static final UserSafetyProtocolManager INSTANCE = new UserSafetyProtocolManager();
    }

    private UserSafetyProtocolManager() {
        // isShow is already true by the time getInstance first returns.
        markShowing();
    }

    public static UserSafetyProtocolManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean show(Activity activity, DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            log("showSafetyProtocol activity == null");
            return false;
        }

        // Because this sets isShow to true, the check below returns false for every non-null
        // activity.
        markShowing();
        log("showSafetyProtocol mIsShow:" + isShow);
        if (isShow) {
            return false;
        }

        // Reuses a dialog that is still visible instead of creating a second one.
        if (dialog != null && dialog.isShowing()) {
            log("showSafetyProtocol dialog.isShowing()");
            return true;
        }


        dialog = new UserSafetyProtocolDialog(activity);
        // setParam loads the page URL into the dialog's web view right away.
        dialog.setParam(new WebKitParam(H5Url.URL_SECRET.getUrl()));
        dialog.setOnDismissListener(listener);
        DialogShower.show(dialog);
        return true;
    }

    public void dismiss(Activity activity) {
        if (dialog == null) {
            return;
        }

        // Exceptions from dismissing are logged and swallowed so that the reference is always
        // cleared.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }

        dialog = null;
    }

    private void markShowing() {
        // 协议始终视为已显示
        this.isShow = true;
        log("mIsShow:" + isShow);
    }

    public void saveShownState() {
        this.isShow = true;
        // The key is the prefix plus the uid, for example
        // "PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW12" for uid 12, so each account has its own
        // flag.
        Pickles.getDefaultPickle().put("PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW" + UserManager.getInstance().getUid(), true);
        log("mIsShow:" + isShow);
    }

    private void log(String txt) {
        Log.d("UserSafetyProtocol ", txt);
        AppLogger.log("UserSafetyProtocol ", txt);
    }
}
