package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

/**
 * The launcher's HTTP preload: asks for the service info (the switches and addresses the main
 * screen reads) while the launcher is still showing, so the main screen finds it ready.
 */
public class HttpPreloader {

    public void preload() {
        ServiceInfoManager.getInstance().requestServiceInfo();
    }
}
