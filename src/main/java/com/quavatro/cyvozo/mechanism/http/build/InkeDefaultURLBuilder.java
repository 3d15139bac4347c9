package com.quavatro.cyvozo.mechanism.http.build;

/** The builder most requests use: InkeURLBuilder with a cache key for each request. */
public class InkeDefaultURLBuilder extends InkeURLBuilder {
    @Override
    protected void parseAfter() {
        parseCacheKey();
    }
}
