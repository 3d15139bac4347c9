/*
 * Starts one upload and returns its Observable of UploadResponse. It chains to UploadDispatcher,
 * and any error upstream is logged and replaced by a bare response, so subscribers get an item
 * instead of an error.
 */
package com.quavatro.cyvozo.network.upload;

import android.util.Log;

import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import rx.Observable;
import rx.functions.Func1;

public class UploadWorker {

    public static Observable<UploadResponse> upload(final UploadListener uploadListener, final ReqUploadParam reqUpLoadParam) {
        return Observable.just(reqUpLoadParam)
                .concatMap(new Func1<ReqUploadParam, Observable<UploadResponse>>() {
                    @Override
                    public Observable<UploadResponse> call(ReqUploadParam params) {
                        // A new dispatcher is created for every upload.
                        return UploadDispatcher.create().upload(params, uploadListener);
                    }
                })
                .onErrorReturn(new Func1<Throwable, UploadResponse>() {
                    @Override
                    public UploadResponse call(Throwable throwable) {
                        Log.e("UploadWorker", "call: throwable:" + throwable);
                        // Only the request parameter is set, so the caller must tell this apart
                        // from a real response by its other fields.
                        UploadResponse rsp = new UploadResponse();
                        rsp.setReqParam(reqUpLoadParam);
                        return rsp;
                    }
                });
    }
}
