// Stand-in for OpenInstall's AppWakeUpAdapter: receives the data of the link that woke the app (getWakeUpYYB).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
