package com.galleza.common.network.domain;

/**
 * Told once domain preparation ends: the domains are ready, or preparation failed.
 * firstPrepare is true when no domains were known before this attempt.
 */
public interface DomainPreparedCallback {
    void onDomainReady();

    void onDomainError(Throwable throwable, boolean firstPrepare);
}
