/*
 * Registers one UserStateListener with UserManager that reacts to login and logout. After login it
 * tags crash reports with the user id and posts a UserUpdatedEvent on the default EventBus. Before
 * logout it passes the uid to ClipboardUtil. After logout it dispatches an event through
 * EventCenter and turns test mode off.
 */
package com.quavatro.cyvozo.business.user;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.mechanism.config.SwitchFlags;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.UserUpdatedEvent;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.UserStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

@Deprecated
class UserEventBinder {

    /**
     * Each call adds another listener, so UserModuleInit guards this to run once per process.
     */
    static void bindLoginCallbacks() {
        UserManager userManager = UserManager.getInstance();
        userManager.registerListener(new UserStateListener() {
            @Override
            public void afterLogin() {
                userManager.getLoginResult();
                CrashReport.setUserId(String.valueOf(userManager.getUid()));

                EventBus.getDefault().post(new UserUpdatedEvent());
            }

            @Override
            public void beforeLogout() {
                ClipboardUtil.put("", UserManager.getInstance().getUid());
            }

            @Override
            public void afterLogout() {
                EventCenter.getInstance().dispatch(1002, 0, 0, null);
                // Clearing the static flag after logout keeps test mode from carrying over to the
                // next session.
                SwitchFlags.testMode = false;
            }

            @Override
            public void onUserModelUpdated(UserModel oldModel, UserModel newModel) {
                // Defers to the listener's default handling, so model updates trigger nothing
                // extra here.
                super.onUserModelUpdated(oldModel, newModel);
            }
        });
    }

}
