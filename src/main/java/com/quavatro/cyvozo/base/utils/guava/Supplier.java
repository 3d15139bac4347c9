package com.quavatro.cyvozo.base.utils.guava;

/**
 * The supplier type that {@link Suppliers} hands out; any Supplier is also a GuavaSupplier, so
 * callers may hold it under either name.
 */
public interface Supplier<T> extends GuavaSupplier<T> {
}
