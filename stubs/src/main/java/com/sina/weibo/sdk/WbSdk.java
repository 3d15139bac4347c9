// Stand-in for Sina Weibo SDK 4.x's WbSdk (the served 11.x SDK has no WbSdk and needs a native
// library): tells whether the Weibo app is installed on the device.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WbSdk {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WbSdk() {
    }

    public static boolean isWbInstall(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
