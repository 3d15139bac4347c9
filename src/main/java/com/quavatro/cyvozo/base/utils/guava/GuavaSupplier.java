package com.quavatro.cyvozo.base.utils.guava;

/** Gives a value of type T on demand (the shape of Guava's Supplier). */
public interface GuavaSupplier<T> {
    T get();
}
