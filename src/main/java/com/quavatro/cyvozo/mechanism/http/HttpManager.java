package com.quavatro.cyvozo.mechanism.http;

import android.net.Uri;

import java.util.Map;

/** The common request parameters as one query string ("k=v&k=v"), for the web pages that ask for them. */
public final class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    private HttpManager() {
    }

    public String getParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : AtomParams.get().getParamsMap().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
