package com.quavatro.cyvozo.business.imchat.util;

/**
 * Null checks used by the chat screens.
 */
public final class NullCheckUtils {

    private NullCheckUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /** True when there is no object to work with. */
    public static boolean isInvalid(Object object) {
        return isNull(object);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }
}
