/*
 * Bridges a callback-driven HTTP upload to an Rx emitter. runUpload assembles the request from the
 * parameters, and the anonymous UploadCallback it defines is the only way results come back:
 * parseResponse maps the raw okhttp Response, onStart and onProgress relay to the listener, and
 * onFinish or onError close the stream.
 */
package com.quavatro.cyvozo.network.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpHeaders;
import com.quavatro.cyvozo.network.http.request.HttpRequest;
import com.quavatro.cyvozo.network.http.request.PostRequest;
import com.quavatro.cyvozo.network.http.request.PutRequest;
import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.util.Map;

import okhttp3.Response;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Runs one upload per subscription. It builds the request from ReqUploadParam, executes it on the
 * endpoint and pushes an UploadResponse to the emitter from onFinish or onError. Listener
 * callbacks are posted to the main thread. This class calls onNext on the emitter and then
 * onCompleted.
 */
public class UploadExecutor implements Action1<Emitter<UploadResponse>> {
    /**
     * All three are set once in the constructor and read when the subscription runs.
     */
    private NetworkEndpoint service;
    private ReqUploadParam uploadParam;
    private UploadListener listener;

    public UploadExecutor(NetworkEndpoint distinctService, ReqUploadParam uploadParam, UploadListener uploadListener) {
        this.service = distinctService;
        this.uploadParam = uploadParam;
        this.listener = uploadListener;
    }

    @Override
    public void call(Emitter<UploadResponse> emitter) {
        runUpload(emitter);
    }


    public void runUpload(Emitter<UploadResponse> emitter) {
        HttpRequest httpRequest;
        // The comparison is case-sensitive: only exactly "PUT" gives a PUT, and any other value,
        // such as "put", gives a POST. A null method throws NullPointerException.
        if (uploadParam.method.equals("PUT")) {
            httpRequest = new PutRequest(uploadParam.requestUrl);
        } else {
            httpRequest = new PostRequest(uploadParam.requestUrl);
        }

        httpRequest.setHeaders(toHttpHeaders(uploadParam.headerMap));

        // Bytes win when both are present; with neither, the request carries no body from these
        // parameters.
        if (uploadParam.bytes != null) {
            httpRequest.setBytes(uploadParam.bytes);
        } else if (uploadParam.file != null) {
            httpRequest.setFile(uploadParam.file);
        }

        UploadCallback callback = new UploadCallback<UploadResponse, UploadResponse>() {
            @Override
            public UploadResponse parseResponse(Response response) throws Exception {
                UploadResponse rsp = new UploadResponse();
                rsp.setReqParam(uploadParam);
                // On success the whole body is read into one string. An empty body marks success
                // with code 0, while a non-empty body is only stored, and success and code are not
                // set here. On failure the HTTP status message becomes the error and headers are
                // not copied.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    rsp.setHeaders(response.headers());
                    if (TextUtils.isEmpty(json)) {
                        rsp.setSuccess(true);
                        rsp.setCode(0);
                    } else {
                        rsp.setBody(json);
                    }
                } else {
                    rsp.setSuccess(false);
                    rsp.setErrorMessage(response.message());
                }

                return rsp;
            }

            @Override
            public void onStart(final UploadProgress progress) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(progress);
                        }
                    });
                }
            }

            @Override
            public void onError(final UploadProgress progress, final String msg, final Exception e) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(progress, msg, e);
                        }
                    });
                }

                // The error response is built and emitted whether or not a listener exists.
                UploadResponse rsp = new UploadResponse();
                rsp.setSuccess(false);
                rsp.setErrorMessage(msg);
                rsp.setReqParam(uploadParam);

                // Emitting then completing ends the stream, so subscribers see exactly one
                // response for a failed upload.
                emitter.onNext(rsp);
                emitter.onCompleted();

                // The stack trace is logged after the emitter has already been completed.
                String errMsg = Log.getStackTraceString(e);
                Log.e("IKNetwork", errMsg);
            }

            @Override
            public void onProgress(final UploadProgress progress) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onFinish(UploadResponse result) {
                if (listener != null) {
                    // The listener is called through a main-thread Observable, and
                    // DefaultSubscriber receives anything it throws.
                    Observable.just(result)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<UploadResponse>() {
                                @Override
                                public void call(UploadResponse result) {
                                    listener.onFinish(result);
                                }
                            }).subscribe(new DefaultSubscriber("UploadAfterRequestOnSubscribe UploadListener<RspUpLoad> listener  onFinish"));
                }
                // The emitter gets the result right away, without waiting for the posted
                // listener.onFinish to run.
                emitter.onNext(result);
                emitter.onCompleted();
            }
        };

        // Cancellation does nothing, so unsubscribing does not stop the request, and the callbacks
        // still push to the emitter.
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                // nothing to cancel
            }
        });

        // The request is started last, after the callback and cancellation are in place; taskTag
        // goes to the endpoint along with it.
        service.execute(uploadParam.taskTag, httpRequest, callback);
    }

    /**
     * A null map gives an empty HttpHeaders; each entry is copied by key.
     */
    private HttpHeaders toHttpHeaders(Map<String, String> headerMap) {
        HttpHeaders httpHeaders = new HttpHeaders();
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                httpHeaders.put(key, headerMap.get(key));
            }
        }
        return httpHeaders;
    }
}
