package com.quavatro.cyvozo.network.http.request;

/** A request sent with POST. */
public class PostRequest extends HttpRequest {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
