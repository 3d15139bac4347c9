package com.quavatro.cyvozo.network.http.param;

/**
 * Base of every request's parameters. A subclass carries a BuilderAnnotations.ApiRequest (or
 * ParamAnnotations.Api) naming its URL and URL builder, and its own fields become the request's
 * parameters. requestUrl, when set, replaces the annotated URL.
 */
public class ParamEntity {
    public transient String requestUrl;
}
