package com.quavatro.cyvozo.common.optional;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import rx.functions.Func1;

/**
 * A value that may be missing, read through a chain: just(user).map(...).orDefault(value) gives
 * the mapped value, or the default when the user (or a mapped value) is null.
 */
public final class RxUserModels<T> {
    private final T value;

    private RxUserModels(T value) {
        this.value = value;
    }

    public static RxUserModels<UserModel> just(UserModel user) {
        return new RxUserModels<>(user);
    }

    public <R> RxUserModels<R> map(Func1<? super T, ? extends R> mapper) {
        return new RxUserModels<>(value == null ? null : mapper.call(value));
    }

    public T orDefault(T defaultValue) {
        return value == null ? defaultValue : value;
    }
}
