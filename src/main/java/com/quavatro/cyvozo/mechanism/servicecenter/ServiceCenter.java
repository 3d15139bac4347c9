package com.quavatro.cyvozo.mechanism.servicecenter;

import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service registry: modules register a supplier for a service interface at start, and
 * any code asks for the interface without knowing the module that provides it.
 */
public final class ServiceCenter {

    private static final ConcurrentHashMap<Class<?>, GuavaSupplier<?>> SUPPLIERS = new ConcurrentHashMap<>();

    private ServiceCenter() {
    }

    /** Registers (or replaces) the supplier of a service. */
    public static <T> void register(Class<T> type, GuavaSupplier<? extends T> supplier) {
        if (type == null || supplier == null) {
            throw new IllegalArgumentException("service type and supplier are required");
        }
        SUPPLIERS.put(type, supplier);
    }

    /**
     * The service registered for {@code type}.
     *
     * @throws IllegalStateException when no module has registered it
     */
    public static <T> T get(Class<T> type) {
        GuavaSupplier<?> supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No service registered for " + type.getName());
        }
        return type.cast(supplier.get());
    }

    /** Same as {@link #get(Class)}. */
    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
