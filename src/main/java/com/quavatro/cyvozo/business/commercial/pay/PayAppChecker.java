package com.quavatro.cyvozo.business.commercial.pay;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether a payment app (by package name) is installed on the device. */
public class PayAppChecker {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
