/*
 * Shows UserSettingView in a swipe-back activity and ties LogUploadManager to the screen's
 * visibility. Each onResume initializes the manager with the app tag, the user's uid, the push
 * token and a drawable, and each onStop releases it. So the manager is active only between resume
 * and stop.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.push.PushManager;
import com.quavatro.cyvozo.business.user.account.ui.view.UserSettingView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class UserSettingActivity extends OnePageSwipebackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // No ViewParam is passed to the settings page.
        showPage(UserSettingView.class, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadLogs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUploadManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DMGT.startIfNotAlive is reached only while a user is logged in.
        if (UserManager.getInstance().isLogin()) {
            DMGT.startIfNotAlive(this);
        }
    }

    private void uploadLogs() {
        // The uid is joined with an empty string to make it a String; uid 123 becomes "123".
        LogUploadManager.getInstance().init(this, "77Voice", UserManager.getInstance().getUid() + "", PushManager.getToken(), R.drawable.pull_refresh);
    }
}
