/*
 * During the delayed startup phase, calls DoraemonInstaller.install on the application, but only
 * when the feature switch is on and the basic permissions are granted. Otherwise only the base
 * delayInit runs.
 */
package com.quavatro.cyvozo;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.doraemon.DoraemonInstaller;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.helper.FeatureSwitch;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

public class DoraemonComponent extends AppLifecycle {

  @Override
  public void delayInit() {
    super.delayInit();
    if (FeatureSwitch.isEnabled()) {
      initDoraemon();
    }
  }

  private void initDoraemon() {
    if (PermissionUtils.hasPermissions(PermissionHelper.BASIC_PERMISSIONS)) {
      DoraemonInstaller.install(ResourceUtils.getApplication());
      Log.d("doraemonKit", "初始化了");
    }
  }
}
