package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.http.response.HttpResponse;

/** The response type of the mechanism.http entry points; reads the body like HttpResponse. */
public class ApiResponse<T> extends HttpResponse<T> {
    public ApiResponse(Class<T> type) {
        super(type);
    }

    /** The body read into the response's type (null until a 2xx answer was parsed). */
    public T getEntity() {
        return resultEntity;
    }
}
