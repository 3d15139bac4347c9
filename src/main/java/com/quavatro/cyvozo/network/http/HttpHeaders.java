package com.quavatro.cyvozo.network.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The extra headers of one request, in the order they were put; a later put of a name replaces it. */
public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(headers);
    }
}
