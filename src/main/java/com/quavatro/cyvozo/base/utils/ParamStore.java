package com.quavatro.cyvozo.base.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands objects from one screen to another inside the process (objects that cannot travel in an
 * Intent), by key.
 */
public final class ParamStore {
    private static final ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();

    private ParamStore() {
    }

    /** Keeps value under key; a null value removes the key. */
    public static void put(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /** The value under key, or defValue when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = params.get(key);
        return value != null ? (T) value : defValue;
    }
}
