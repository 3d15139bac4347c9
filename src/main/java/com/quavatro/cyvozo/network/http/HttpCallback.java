package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.http.response.BaseResponse;

/**
 * Told of one request's outcome on the main thread: onSuccess with the parsed response when the
 * server answered, onFail with a code and message when the request failed.
 */
public interface HttpCallback<T extends BaseResponse> {
    void onSuccess(T response);

    void onFail(int code, String msg);
}
