package com.quavatro.cyvozo.base.utils.pickle;

/** Where {@link Pickle} keeps its payloads, by key. */
public interface Store {
    boolean put(String key, String payload);

    String get(String key);

    boolean contains(String key);
}
