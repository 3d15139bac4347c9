/*
 * Shows a UserListView whose list type and user id come from the "friend_type" and "userid" intent
 * extras. The activity also handles permission results. The system callback is passed to
 * PermissionUtils with this activity as the callback. A grant posts a UserListRefreshEvent(1) only
 * once every required permission is held, and a denial shows the permission dialog. On destroy it
 * calls DMGT.startIfNotAlive and releases the current view.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.business.user.account.ui.view.UserListView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.permission.UserListRefreshEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

import java.util.List;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class UserListActivity extends OnePageSwipebackActivity implements PermissionUtils.PermissionCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        String type;
        Intent intent = getIntent();
        // A missing extra gives a null type and a userid of 0, and both are passed on as they are.
        type = intent.getStringExtra("friend_type");
        int userid = intent.getIntExtra("userid", 0);
        ViewParam viewParam = new ViewParam();
        viewParam.type = type;
        viewParam.data = userid;
        showView(UserListView.class, viewParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.startIfNotAlive(this);
        // currentView comes from the base class and may not exist if no view was shown, hence the
        // null check.
        if (null != currentView) {
            currentView.release();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks the whole REQUIRED_PERMISSIONS set rather than only perms from this request. A
        // partial grant posts no refresh.
        if (PermissionUtils.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
            EventBus.getDefault().post(new UserListRefreshEvent(1));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionHelper.showPermissionDialog(this, PermissionHelper.getPermissionTip(this), "", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this activity as the callback that receives onPermissionsGranted or
        // onPermissionsDenied for the result.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
