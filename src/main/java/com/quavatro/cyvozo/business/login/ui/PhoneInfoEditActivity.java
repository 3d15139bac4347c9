/*
 * Screen that hosts PhoneInfoEditView, paints a light white status bar and blocks the back key so
 * the user cannot leave by pressing back. Permission results are forwarded to PermissionUtils with
 * this activity as the callback. A denial shows a dialog about the photo permission; a grant does
 * nothing here.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galleza.common.ui.statusbar.StatusBarHelper;
import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.login.ui.view.PhoneInfoEditView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

import java.util.List;

/**
 * 信息编辑页
 */
@ActivityConfig(transparentStatusBar = true, lightStatusBar = true, fitsSystemWindows = true)
public class PhoneInfoEditActivity extends CyvoZoBaseActivity implements PermissionUtils.PermissionCallback {

    private PhoneInfoEditView editView;

    private void setupStatusBar() {
        StatusBarHelper.setLightMode(this, true);
        StatusBarHelper.setColor(this, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied before the layout is inflated.
        setupStatusBar();
        setContentView(R.layout.activity_phone_info_edit);
        editView = findViewById(R.id.edit_view);
        // init runs once the view is found; if the layout lacks edit_view, editView is null and
        // this call throws.
        editView.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denial, whatever requestCode or permissions, shows the same dialog; "取消" is the
        // button label and the trailing true is passed as given.
        PermissionHelper.showDialog(this, ResourceUtils.getString(R.string.apply_for_photo_permission), "取消", true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Every other key returns false without calling super, so the base class never sees those
        // keys here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This activity is passed as the PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
