// Stand-in for the OpenInstall SDK's wake-up adapter of OpenInstallActivity: hands the wake-up data to the activity.
package com.fm.openinstall.activity;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

final class ActivityWakeUpAdapter extends AppWakeUpAdapter {
    private final OpenInstallActivity activity;

    ActivityWakeUpAdapter(OpenInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWakeUp(AppData appData) {
        activity.a(appData);
    }
}
