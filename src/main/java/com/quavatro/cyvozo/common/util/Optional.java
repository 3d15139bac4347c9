package com.quavatro.cyvozo.common.util;

import java.util.NoSuchElementException;

import rx.functions.Action1;
import rx.functions.Func1;

/** A value that may be absent, mapped step by step with rx functions (a null result makes it absent). */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? (Optional<T>) EMPTY : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /** The value; throws when absent. */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public <R> Optional<R> map(Func1<? super T, ? extends R> mapper) {
        return value == null ? ofNullable(null) : ofNullable(mapper.call(value));
    }

    /** Runs {@code action} with the value when present. */
    public void ifPresent(Action1<? super T> action) {
        if (value != null) {
            action.call(value);
        }
    }

    /** Same as {@link #ifPresent}. */
    public void subscribe(Action1<? super T> action) {
        ifPresent(action);
    }
}
