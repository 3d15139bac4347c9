package com.quavatro.cyvozo.json;

/** JSON text of an object (the same mapping as {@link JsonParser}). */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        return JsonParser.toJson(obj);
    }
}
