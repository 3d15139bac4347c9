/*
 * Every method forwards its four arguments unchanged to the network client and returns that call's
 * Observable. Threading and callback timing therefore belong entirely to that client. The names
 * come in alias groups with identical bodies: get/fetch, post/send, and
 * request/sendRequest/startRequest.
 */
package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.BaseResponse;

import rx.Observable;

/**
 * Static entry points over network.http.HttpClient: get and fetch send GET, post and send POST,
 * request, sendRequest and startRequest let the entity decide (a byte body is POSTed, the rest GET).
 */
public final class HttpWorkerWrapper {
    private HttpWorkerWrapper() {
    }

    /**
     * reqType passes through untouched; its meaning is defined by the network client.
     */
    public static <T extends BaseResponse> Observable<T> get(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().get(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> fetch(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().get(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> post(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().post(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> send(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().post(param, response, callback, reqType);
    }

    /**
     * The verb is not fixed here: the network client picks POST for a byte body and GET otherwise.
     */
    public static <T extends BaseResponse> Observable<T> request(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().request(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> sendRequest(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().request(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> startRequest(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return client().request(param, response, callback, reqType);
    }

    /**
     * The client is looked up again on every call, with null as the argument, instead of being
     * held in a field.
     */
    private static HttpClient client() {
        return HttpClient.getInstance(null);
    }
}
