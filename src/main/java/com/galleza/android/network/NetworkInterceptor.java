package com.galleza.android.network;

import android.os.Build;

import com.quavatro.cyvozo.mechanism.http.DeviceInfoManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the device headers on every request of the app's client: the device id and the system
 * version, unless the request already carries them.
 */
public class NetworkInterceptor implements Interceptor {

    static final String HEADER_DEVICE = "X-Devi";
    static final String HEADER_OS = "X-Os-Version";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder b = request.newBuilder();
        if (request.header(HEADER_DEVICE) == null) {
            String devi = DeviceInfoManager.getInstance().getDeviceId();
            if (devi != null && !devi.isEmpty()) {
                b.header(HEADER_DEVICE, devi);
            }
        }
        if (request.header(HEADER_OS) == null) {
            b.header(HEADER_OS, "android_" + Build.VERSION.SDK_INT);
        }
        return chain.proceed(b.build());
    }
}
