package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.BaseResponse;

import rx.Observable;

/** Static entry points of the older request style, over network.http.HttpClient. */
public final class HttpClient {
    private HttpClient() {
    }

    /** POST for a byte body, otherwise GET (see network.http.HttpClient.request). */
    public static <T extends BaseResponse> Observable<T> request(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(null).request(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> get(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(null).get(param, response, callback, reqType);
    }
}
