package com.quavatro.cyvozo.base.utils.guava;

/** Factories of suppliers. */
public final class Suppliers {
    private Suppliers() {
    }

    /** A Supplier that asks the given supplier on each call. */
    public static <T> Supplier<T> wrap(final GuavaSupplier<T> delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof Supplier) {
            return (Supplier<T>) delegate;
        }
        return new Supplier<T>() {
            @Override
            public T get() {
                return delegate.get();
            }
        };
    }

    /**
     * A supplier that asks the given one on the first call only and then keeps handing out that
     * value; safe for concurrent first calls (the delegate runs once).
     */
    public static <T> Supplier<T> memoize(final GuavaSupplier<T> delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof MemoizingSupplier) {
            return (Supplier<T>) delegate;
        }
        return new MemoizingSupplier<>(delegate);
    }

    /** A supplier that always hands out the given instance. */
    public static <T> Supplier<T> ofInstance(final T instance) {
        return new Supplier<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

    private static final class MemoizingSupplier<T> implements Supplier<T> {
        private final GuavaSupplier<T> delegate;
        private volatile boolean initialized;
        private T value;

        MemoizingSupplier(GuavaSupplier<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T get() {
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        T t = delegate.get();
                        value = t;
                        initialized = true;
                        return t;
                    }
                }
            }
            return value;
        }
    }
}
