/*
 * Passes service creation straight to ServiceFactory.create; the private constructor blocks
 * instances.
 */
package com.galleza.android.network;

/** Shorthand for ServiceFactory.create. */
public final class HttpGo {
    private HttpGo() {
    }

    public static <T> T createService(Class<T> service) {
        return ServiceFactory.create(service);
    }
}
