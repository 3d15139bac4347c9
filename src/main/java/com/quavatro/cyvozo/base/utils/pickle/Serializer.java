package com.quavatro.cyvozo.base.utils.pickle;

import java.lang.reflect.Type;

/** Turns objects into text and back, for {@link Pickle}. */
public interface Serializer {
    <T> String serialize(T obj) throws Exception;

    <T> T deserialize(String text, Type typeOfT) throws Exception;
}
