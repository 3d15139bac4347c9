// Stand-in for the OpenInstall SDK's wake-up adapter of OpenInstallAppCompatActivity: hands the wake-up data to the activity.
package com.fm.openinstall.activity;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

final class AppCompatActivityWakeUpAdapter extends AppWakeUpAdapter {
    private final OpenInstallAppCompatActivity activity;

    AppCompatActivityWakeUpAdapter(OpenInstallAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWakeUp(AppData appData) {
        activity.a(appData);
    }
}
