// Stand-in for OpenInstall's SDK entry (install attribution through the vendor's server). There is
// no attribution server here, so every install is an install from no link: getInstall hands back
// empty install data on the main thread, as the SDK does for such an install. Likewise a link that
// wakes the app (getWakeUpYYB: an intent with data) is not resolved: its wake-up data is empty.
package com.fm.openinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {
    private OpenInstall() {
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        if (adapter == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new AppData("", "")));
    }

    public static void getWakeUpYYB(Intent intent, final AppWakeUpAdapter adapter) {
        if (intent == null || intent.getData() == null || adapter == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> adapter.onWakeUp(new AppData("", "")));
    }
}
