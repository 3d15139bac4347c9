/*
 * An immutable holder of two values of any types, built only through of and read through first and
 * second; either value may be null.
 */
package com.quavatro.cyvozo.base.utils.tuple;

/** Two values kept together. */
public final class Pair<F, S> {
    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }
}
