package com.quavatro.cyvozo.network.http;

import android.content.Context;

import com.quavatro.cyvozo.mechanism.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Set up once by the Application: the OkHttp client every request of the network layer goes
 * through (a default one when the Application passes none) and the application context, which
 * it also records as AppConfig.appContext.
 */
public final class HttpClientHelper {
    private static volatile OkHttpClient client;

    private HttpClientHelper() {
    }

    public static synchronized void init(OkHttpClient httpClient, Context context) {
        if (httpClient != null) {
            client = httpClient;
        }
        if (context != null) {
            AppConfig.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The client given to init, or a default one (connect 10 s, read and write 20 s). */
    public static OkHttpClient getClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (HttpClientHelper.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
                c = client;
            }
        }
        return c;
    }
}
