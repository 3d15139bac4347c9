package com.quavatro.cyvozo.base.ui;

import android.app.Application;
import android.content.Context;

/** Holds the application's context, given once at start (init), for code that has no context. */
public final class AppContextProvider {

    private static volatile Context appContext;

    private AppContextProvider() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
