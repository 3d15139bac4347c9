package com.quavatro.cyvozo.network.http.response;

/** A response whose body is read into the given model, as HttpResponse does. */
public class DefaultResponse<T> extends HttpResponse<T> {
    public DefaultResponse(Class<T> type) {
        super(type);
    }
}
