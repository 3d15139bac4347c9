/*
 * Hosts a single EditHomePageView page in a swipe-back activity, filling a ViewParam from the
 * launching intent's extras. On resume it refreshes the current page, and on every pause it posts
 * a UserInfoEditEvent on the default EventBus. Back press dispatches event 2103 through
 * EventCenter before the normal back handling runs. Permission results go through PermissionUtils,
 * which calls back into this activity, and a denial shows a dialog whose text depends on the
 * request code.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.business.user.account.event.UserInfoEditEvent;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

import java.util.List;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class UserInfoEditActivity extends OnePageSwipebackActivity implements PermissionUtils.PermissionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Dispatched before super.onBackPressed, so listeners hear it before the activity starts
        // finishing.
        EventCenter.getInstance().dispatch(2103, 0, 0, null);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted on every pause, including when another screen only covers this one, not just when
        // the user leaves.
        EventBus.getDefault().post(new UserInfoEditEvent());
    }



    @Override
    protected void initView() {
        final Intent intent = getIntent();
        ViewParam param = new ViewParam();
        // Extra keys don't match the field names: the "transforImageUrlFromLocal" string goes into
        // title and "from" into road_ids.
        param.title = intent.getStringExtra("transforImageUrlFromLocal");
        param.road_ids = intent.getStringExtra("from");
        // Defaults to -1 when the intent has no "anchor" extra.
        param.index = intent.getIntExtra("anchor", -1);
        showPage(EditHomePageView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.startIfNotAlive(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 101 is the storage permission request
        if (101 == requestCode) {
            PermissionHelper.showPermissionDialog(this, "为了保证您正常使用77爱玩个人设置，需要获取此设备读写存储权限，请允许", "取消", false);
        } else {
            // Any request code other than 101 gets the photo permission text.
            PermissionHelper.showPermissionDialog(this, ResourceUtils.getString(R.string.apply_for_photo_permission), "取消", false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing this activity as the callback routes the outcome to onPermissionsGranted or
        // onPermissionsDenied below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so a resume before any page is shown does nothing.
        if (currentView != null) {
            currentView.refresh();
        }
    }
}
