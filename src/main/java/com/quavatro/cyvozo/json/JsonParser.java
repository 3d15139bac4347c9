package com.quavatro.cyvozo.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's JSON mapping (Gson): models from JSON text and back. Text that is empty or not valid
 * for the type gives null rather than an exception.
 */
public final class JsonParser {
    static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T parse(String json, Type type) {
        return fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
