package com.galleza.android.network;

import okhttp3.OkHttpClient;

/** Makes an OkHttp client (see {@link OkHttpClientFactory}). */
public interface HttpClientFactory {
    OkHttpClient createClient();
}
