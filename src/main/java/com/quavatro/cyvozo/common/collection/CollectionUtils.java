package com.quavatro.cyvozo.common.collection;

import java.util.Collection;
import java.util.function.Predicate;

/** Collection checks that take a condition. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True when some element of {@code items} meets {@code condition}; false for null or empty. */
    public static <T> boolean anyMatch(Collection<T> items, Predicate<? super T> condition) {
        if (items == null) {
            return false;
        }
        for (T item : items) {
            if (condition.test(item)) {
                return true;
            }
        }
        return false;
    }
}
