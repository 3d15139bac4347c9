/*
 * Shows the logged-in user's fan list in a single-page swipe-back screen. If the login check fails
 * the screen finishes at once. A startup track is sent while privacy consent is not yet recorded,
 * and DMGT.startIfNotAlive is called on destroy.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.LaunchState;
import com.quavatro.cyvozo.business.user.account.ui.view.UserListView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.log.StartupTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class PushUserListActivity extends OnePageSwipebackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked right after super.onCreate; the early return also skips the startup track.
        if (!UserManager.getInstance().checkLogin(PushUserListActivity.this)) {
            this.finish();
            return;
        }

        if (!LaunchState.privacyAgreed.getValue()) {
            // Sent only when LaunchState.privacyAgreed is false.
            StartupTrackers.sendStartupTrack(2);
        }
    }

    @Override
    protected void initView() {
        ViewParam viewParam = new ViewParam();
        // The "type_fans" list type with the current uid selects the viewer's own fans.
        viewParam.type = "type_fans";
        viewParam.data = UserManager.getInstance().getUid();
        showView(UserListView.class, viewParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.startIfNotAlive(this);
    }
}
