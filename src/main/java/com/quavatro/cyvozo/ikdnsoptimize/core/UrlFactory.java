package com.quavatro.cyvozo.ikdnsoptimize.core;

/** Gives the DNS optimizer the URL of its config, built again on each call. */
public interface UrlFactory {
    String get();
}
