package com.quavatro.cyvozo.base.utils;

/**
 * Holds one value, given when made (LaunchState keeps app-wide flags in it). Not the collection
 * helpers, which are in base.utils.collection.
 */
public final class CollectionUtils<T> {
    private final T value;

    private CollectionUtils(T value) {
        this.value = value;
    }

    public static <T> CollectionUtils<T> of(T value) {
        return new CollectionUtils<>(value);
    }

    public T get() {
        return value;
    }

    public T getValue() {
        return value;
    }
}
