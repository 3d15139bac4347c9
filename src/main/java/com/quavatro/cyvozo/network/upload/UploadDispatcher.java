/*
 * Turns one upload request into an Observable. upload reads the current endpoint from
 * NetworkService once, moves it onto HttpSchedulers' threads, and then concatMaps it to an
 * Observable built from an UploadExecutor, which starts the request only when subscribed and
 * buffers what it emits.
 */
package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.download.NetworkService;
import com.quavatro.cyvozo.network.http.HttpSchedulers;
import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class UploadDispatcher {
    public static UploadDispatcher create() {
        return new UploadDispatcher();
    }

    private UploadDispatcher() {
    }

    /**
     * The lock covers only building the Observable; the upload itself runs later, on subscription.
     */
    public synchronized Observable<UploadResponse> upload(ReqUploadParam reqUploadParam,
                                                                UploadListener uploadListener) {
        final NetworkEndpoint endpoint = NetworkService.getEndpoint();
        return Observable.just(endpoint)
                .compose(HttpSchedulers.applySchedulers())
                .concatMap(new Func1<NetworkEndpoint, Observable<UploadResponse>>() {
                    @Override
                    public Observable<UploadResponse> call(NetworkEndpoint networkEndpoint) {
                        // Uses the endpoint captured at call time, which is the same object passed
                        // in as networkEndpoint.
                        return Observable.create(new UploadExecutor(endpoint, reqUploadParam, uploadListener), Emitter.BackpressureMode.BUFFER);
                    }
                });
    }

}
