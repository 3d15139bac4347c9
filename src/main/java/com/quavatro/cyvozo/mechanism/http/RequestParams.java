package com.quavatro.cyvozo.mechanism.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page address plus parameters: buildUrl gives the address with the added parameters and, when
 * withAtom (the default), the common request parameters, each appended unless the address
 * already holds it.
 */
public class RequestParams {
    private final String url;
    private final boolean withAtom;
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams(String url) {
        this(url, true);
    }

    public RequestParams(String url, boolean withAtom) {
        this.url = url;
        this.withAtom = withAtom;
    }

    public void addParam(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    public String buildUrl() {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> all = new LinkedHashMap<>(params);
        if (withAtom) {
            for (Map.Entry<String, String> e : AtomParams.get().getParamsMap().entrySet()) {
                if (!all.containsKey(e.getKey())) {
                    all.put(e.getKey(), e.getValue());
                }
            }
        }
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (uri.isHierarchical() && uri.getQueryParameter(e.getKey()) == null) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }
}
