package com.quavatro.cyvozo.network.http.request;

/** A request sent with PUT. */
public class PutRequest extends HttpRequest {
    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
