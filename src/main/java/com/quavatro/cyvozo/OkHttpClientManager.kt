/*
 * Builds and caches the app's main OkHttp client and offers a plain client for other uses.
 * getClient lazily creates one shared instance with TLS settings from SslConfig, the shared IO
 * thread pool, a 10 s connect timeout, 20 s read and write timeouts, two interceptors and an event
 * listener. It then passes the builder to DnsOptimizeAdapter along with a factory for the config
 * URL.
 */
package com.quavatro.cyvozo

import android.util.Log
import com.galleza.android.network.NetworkInterceptor
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools
import com.quavatro.cyvozo.common.util.UrlRewriter
import com.quavatro.cyvozo.conn.session.SessionHolder
import com.quavatro.cyvozo.ikdnsoptimize.adapter.DnsOptimizeAdapter
import com.quavatro.cyvozo.ikdnsoptimize.core.UrlFactory
import com.quavatro.cyvozo.network.http.SslConfig
import com.quavatro.cyvozo.network.quality.HttpEventListener
import com.quavatro.cyvozo.stack.InterceptorFactory
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object OkHttpClientManager {
    @Volatile
    private var cachedClient: OkHttpClient? = null

    fun getClient(): OkHttpClient {
        // Double-checked locking: the volatile read skips the lock once a client exists, and the
        // second check inside the lock stops two threads from each building one.
        return cachedClient ?: synchronized(this) {
            cachedClient ?: createIkHttpClient().also { cachedClient = it }
        }
    }

    private fun createIkHttpClient(): OkHttpClient {
        Log.i("OkHttpUtil", "----- createIkHttpClient -----")
        // The builder is handed over unbuilt, so DnsOptimizeAdapter produces the final client;
        // NetworkInterceptor is added before InterceptorFactory's interceptor and so runs first.
        return DnsOptimizeAdapter.build(
            ResourceUtils.getAppContext(),
            OkHttpClient.Builder()
                .sslSocketFactory(SslConfig.sslContext.socketFactory,
                    SslConfig.trustManager)
                .hostnameVerifier(SslConfig.hostnameVerifier)
                .dispatcher(
                    Dispatcher(ThreadPools.ioThreadPool.get())
                )
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .addInterceptor(NetworkInterceptor())
                .addInterceptor(InterceptorFactory.create())
                .eventListenerFactory(HttpEventListener.FACTORY)
            ,
            ConfigUrlFactory as UrlFactory
        )

    }

    private object ConfigUrlFactory: UrlFactory {
        override fun get(): String = OkHttpClientManager.buildConfigUrl()
    }

    /**
     * Returns a new client on every call, with the same TLS settings, pool and timeouts but no
     * interceptors, event listener or DNS adapter; the result is not cached.
     */
    fun createBasicClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .sslSocketFactory(SslConfig.sslContext.socketFactory,SslConfig.trustManager)
            .hostnameVerifier(SslConfig.hostnameVerifier)
            .dispatcher(Dispatcher(
                ThreadPools.ioThreadPool.get()
            ))
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .build()
    }

    private fun buildConfigUrl(): String {
        // Rebuilt on each call, so the query carries the session current at that moment.
        return UrlRewriter.resolveUrl("Serviceik_HOST/time/getconfig") + "?session=" +  SessionHolder.session
    }
}
