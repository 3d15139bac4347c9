package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.http.response.HttpResponse;

/** The response type of the mechanism.http entry points; reads the body like HttpResponse. */
public class ApiResponse<T> extends HttpResponse<T> {
    public ApiResponse(Class<T> type) {
        super(type);
    }
}
