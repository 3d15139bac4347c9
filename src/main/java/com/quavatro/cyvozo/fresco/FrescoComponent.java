package com.quavatro.cyvozo.fresco;

import android.app.Application;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

import stub.fresco.FrescoHost;

/** Starts Fresco, the image pipeline behind every drawee view, before any screen inflates one. */
public class FrescoComponent extends AppLifecycle {

    @Override
    public void onPreCreate(Application application) {
        FrescoHost.initialize(application);
    }
}
