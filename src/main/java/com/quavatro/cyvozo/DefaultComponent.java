package com.quavatro.cyvozo;

import android.app.Application;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/**
 * Both overrides only call the base class.
 */
class DefaultComponent extends AppLifecycle {

    @Override
    public void preInit(Application application) {
        super.preInit(application);
        // do something in this app startup stage
    }

    @Override
    public void delayInit() {
        super.delayInit();
        // do something after app startup stage
    }
}
