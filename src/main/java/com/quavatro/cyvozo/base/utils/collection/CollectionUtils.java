package com.quavatro.cyvozo.base.utils.collection;

import java.util.Collection;
import java.util.Map;

/** Collection helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True for null or a collection without elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null or a map without entries. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** True for null or an array of length 0. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
