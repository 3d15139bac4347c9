package com.galleza.common.network.domain;

/**
 * Told once domain preparation ends: the domains are ready, or preparation failed.
 * firstPrepare is true when no domains were known before this attempt.
 */
public interface DomainPreparedCallback {
    void onDomainReady();

    void onDomainError(Throwable throwable, boolean firstPrepare);

    /**
     * The same outcome as one call, for callbacks that also offer it (the launcher's). DomainManager
     * reports through {@link #onDomainReady()} and {@link #onDomainError} only.
     */
    default void onPrepared(boolean success, boolean firstPrepare) {
    }
}
