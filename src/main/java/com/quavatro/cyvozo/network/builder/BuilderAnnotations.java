package com.quavatro.cyvozo.network.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The annotation that names a ParamEntity's endpoint and URL builder. */
public final class BuilderAnnotations {
    private BuilderAnnotations() {
    }

    /**
     * The endpoint, as url, urlKey, path or value (all the same thing: a full URL or
     * "Key_HOST/path"), and the builder that turns the entity into a request (builder or
     * urlBuilder). withSession adds the session; cacheable marks the answer as one that may be
     * served from the cache; enabled false turns the request off.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ApiRequest {
        String url() default "";

        String urlKey() default "";

        String path() default "";

        String value() default "";

        Class<? extends DefaultURLBuilder> builder() default DefaultURLBuilder.class;

        Class<? extends DefaultURLBuilder> urlBuilder() default DefaultURLBuilder.class;

        boolean withSession() default false;

        boolean cacheable() default false;

        boolean enabled() default true;

        /** The server expects this request signed (the new-users square's requests). */
        boolean sign() default false;
    }
}
