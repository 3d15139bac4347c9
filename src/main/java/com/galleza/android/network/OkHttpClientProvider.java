package com.galleza.android.network;

import okhttp3.OkHttpClient;

/** Hands the network layer the app's shared OkHttp client (see {@link NetworkConfig}). */
public interface OkHttpClientProvider {
    OkHttpClient getClient();
}
