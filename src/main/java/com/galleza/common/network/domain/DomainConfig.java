/*
 * Immutable settings built with the nested Builder; DomainManager reads the package-private fields
 * directly. The constructor wraps the address list and copies the params into a new LinkedHashMap,
 * so later addParam calls on the builder leave a built config unchanged and query parameters keep
 * their insertion order. Defaults: no addresses, empty path, no params, develop mode and logging
 * off, no callback.
 */
package com.galleza.common.network.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where and how DomainManager fetches the domain table: the fixed addresses tried in order, the
 * config path and its query parameters, and a callback told of every attempt.
 */
public class DomainConfig {

    /** Told of each request for the domain table: address, HTTP status (-1 without one), time, error. */
    public interface RequestCallback {
        void onRequest(String ip, int resp, long time, String error);
    }

    final List<String> domains;
    final String apiPath;
    final Map<String, String> params;
    /**
     * When true, getDomainForKey prefers a "Test"-prefixed entry of the same key.
     */
    final boolean developEnv;
    final boolean loggable;
    final RequestCallback requestCallback;

    private DomainConfig(Builder b) {
        domains = Collections.unmodifiableList(b.domains);
        apiPath = b.apiPath;
        params = Collections.unmodifiableMap(new LinkedHashMap<>(b.params));
        developEnv = b.developEnv;
        loggable = b.loggable;
        requestCallback = b.requestCallback;
    }

    public static class Builder {
        private List<String> domains = Collections.emptyList();
        private String apiPath = "";
        private final Map<String, String> params = new LinkedHashMap<>();
        private boolean developEnv;
        private boolean loggable;
        private RequestCallback requestCallback;

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setApiPath(String apiPath) {
            this.apiPath = apiPath;
            return this;
        }

        public Builder setDomains(String... domains) {
            // Clones the array so later writes to the caller's array do not reach the list; with
            // no addresses and no server property, a refresh fails at once.
            this.domains = Arrays.asList(domains.clone());
            return this;
        }

        public Builder setDevelopEnv(boolean developEnv) {
            this.developEnv = developEnv;
            return this;
        }

        public Builder setLoggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setRequestCallback(RequestCallback requestCallback) {
            this.requestCallback = requestCallback;
            return this;
        }

        public DomainConfig build() {
            return new DomainConfig(this);
        }
    }
}
