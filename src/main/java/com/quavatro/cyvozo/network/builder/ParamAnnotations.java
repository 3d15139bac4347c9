package com.quavatro.cyvozo.network.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The older spelling of BuilderAnnotations.ApiRequest, read the same way. */
public final class ParamAnnotations {
    private ParamAnnotations() {
    }

    /**
     * url, urlKey or path name the endpoint; fullUrl means url is used as written;
     * withCommonParams adds the common device parameters even for a plain builder.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Api {
        String url() default "";

        String urlKey() default "";

        String path() default "";

        boolean fullUrl() default false;

        boolean withCommonParams() default false;

        Class<? extends DefaultURLBuilder> builder() default DefaultURLBuilder.class;
    }
}
