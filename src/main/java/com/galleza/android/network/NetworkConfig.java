package com.galleza.android.network;

import okhttp3.OkHttpClient;

/**
 * The network layer's settings: the provider of the OkHttp client that its services use. The app
 * sets it at start (AppInitializer); until then {@link #getClient()} answers null and callers use
 * their own default client.
 */
public final class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();

    private volatile OkHttpClientProvider clientProvider;

    private NetworkConfig() {
    }

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public void setClientProvider(OkHttpClientProvider provider) {
        this.clientProvider = provider;
    }

    /** The provider's client, or null when no provider is set. */
    public OkHttpClient getClient() {
        OkHttpClientProvider p = clientProvider;
        return p == null ? null : p.getClient();
    }
}
