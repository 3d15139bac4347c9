package com.galleza.android.network;

/** The same transformer as RequestOptions, under the name the repositories use. */
public class HttpTransformer<T> extends RequestOptions<T> {
    public HttpTransformer() {
        super();
    }

    public HttpTransformer(boolean checkResult) {
        super(checkResult);
    }
}
