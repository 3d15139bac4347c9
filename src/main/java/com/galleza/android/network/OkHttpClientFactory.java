/*
 * Builds a new OkHttp client on each call. TLS settings come from the shared SslConfig, calls are
 * dispatched on the shared thread pool, and every request passes through a NetworkInterceptor.
 */
package com.galleza.android.network;

import java.util.concurrent.TimeUnit;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.network.http.SslConfig;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory implements HttpClientFactory {
    @Override
    public OkHttpClient createClient() {
        // The whole call is capped at 10 seconds, while a single read or write may wait up to 20,
        // so the call limit can end a request before a read or write timeout does.
        return new OkHttpClient.Builder()
                .sslSocketFactory(SslConfig.sslContext.getSocketFactory(), SslConfig.trustManager)
                .hostnameVerifier(SslConfig.hostnameVerifier).dispatcher(new Dispatcher(ThreadPools.executor.get()))
                .addInterceptor(new NetworkInterceptor())
                .callTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS).build();
    }
}
