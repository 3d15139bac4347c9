package com.quavatro.cyvozo.network.http.response;

/** The response type of the older HttpClient entry points; reads the body like HttpResponse. */
public class DataResponse<T> extends HttpResponse<T> {
    public DataResponse(Class<T> type) {
        super(type);
    }

    public String getRawResult() {
        return getRawBody();
    }
}
