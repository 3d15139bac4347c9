package com.galleza.android.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Applied to a service call: runs it on the IO scheduler and delivers on the main thread. With
 * checkResult, an envelope (ApiBaseResult) whose dm_error is not 0 becomes an ApiException;
 * without it every envelope reaches the subscriber.
 */
public class RequestOptions<T> implements ObservableTransformer<T, T> {
    private final boolean checkResult;

    public RequestOptions() {
        this(false);
    }

    public RequestOptions(boolean checkResult) {
        this.checkResult = checkResult;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        Observable<T> o = upstream.subscribeOn(Schedulers.io());
        if (checkResult) {
            o = o.map(RequestOptions::check);
        }
        return o.observeOn(AndroidSchedulers.mainThread());
    }

    static <T> T check(T value) {
        if (value instanceof ApiBaseResult && !((ApiBaseResult) value).success()) {
            ApiBaseResult r = (ApiBaseResult) value;
            throw new ApiException(r.dm_error, r.error_msg);
        }
        return value;
    }
}
