package com.quavatro.cyvozo.serviceinfo;

import android.app.Application;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/** Asks the server for the service info (switches and addresses) at start and after each login. */
public class ServiceInfoComponent extends AppLifecycle {

    @Override
    public void onCreate(Application application) {
        ServiceInfoManager.getInstance().requestServiceInfo();
    }

    @Override
    public void onLogin() {
        ServiceInfoManager.getInstance().requestServiceInfo();
    }
}
