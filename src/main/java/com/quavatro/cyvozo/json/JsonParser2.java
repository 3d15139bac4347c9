package com.quavatro.cyvozo.json;

import java.lang.reflect.Type;

/** Second name used by part of the code for {@link JsonParser}; the same mapping. */
public final class JsonParser2 {
    private JsonParser2() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonParser.fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        return JsonParser.fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> type) {
        return JsonParser.fromJson(json, (Type) type);
    }

    public static <T> T parse(String json, Type type) {
        return JsonParser.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return JsonParser.toJson(obj);
    }
}
