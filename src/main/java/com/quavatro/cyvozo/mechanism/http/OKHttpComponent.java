package com.quavatro.cyvozo.mechanism.http;

import android.app.Application;
import android.content.Context;

import com.quavatro.cyvozo.OkHttpClientManager;
import com.quavatro.cyvozo.network.http.HttpClientHelper;

/**
 * The first startup component: gives the network layer the application context as soon as the
 * base context is attached, and the app's shared OkHttp client once the app is created. On low
 * memory the client's idle connections are closed.
 */
public class OKHttpComponent extends com.quavatro.cyvozo.mechanism.AppLifecycle {

    private volatile boolean clientReady;

    @Override
    public void attachBaseContext(Context base) {
        HttpClientHelper.init(null, base);
    }

    @Override
    public void onCreate(Application application) {
        HttpClientHelper.init(OkHttpClientManager.INSTANCE.getClient(), application);
        clientReady = true;
    }

    @Override
    public void onLowMemory() {
        if (clientReady) {
            OkHttpClientManager.INSTANCE.getClient().connectionPool().evictAll();
        }
    }
}
