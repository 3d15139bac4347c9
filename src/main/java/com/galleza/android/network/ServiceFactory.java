package com.galleza.android.network;

import android.text.TextUtils;

import com.galleza.common.network.domain.DomainManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates Retrofit services. The base URL is the domain named by the interface's ServiceName
 * ("App" when it has none), read from DomainManager at each create; answers are read with Gson;
 * methods may return RxJava 1 or RxJava 2 Observables. Calls go through the app's client when
 * NetworkConfig has a provider (set at start), else through a plain client.
 */
public final class ServiceFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private ServiceFactory() {
    }

    public static <T> T create(Class<T> service) {
        ServiceName name = service.getAnnotation(ServiceName.class);
        String domain = DomainManager.getInstance().getDomainForKey(name == null ? "App" : name.value());
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalStateException("no domain for " + service.getName() + "; domains are not prepared");
        }
        return new Retrofit.Builder()
                .baseUrl(domain.endsWith("/") ? domain : domain + "/")
                .client(NetworkConfig.getInstance().getClient() != null ? NetworkConfig.getInstance().getClient() : CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
