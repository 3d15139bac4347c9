package com.quavatro.cyvozo.network.http.response;

/** A response read as a plain value (for example String.class keeps the body text). */
public class ResponseParser<T> extends HttpResponse<T> {
    public ResponseParser(Class<T> type) {
        super(type);
    }
}
