/*
 * Older-style requests go to the network client singleton fetched with a null argument. Every
 * image upload goes through send. It checks the file, builds a POST ReqUploadParam for the
 * resolved service URL, relays progress and keeps the listener's exception. It then maps the first
 * UploadWorker answer to an Outcome on the main thread. upload and uploadPortrait differ only in
 * where that Outcome goes: to an HttpCallbacks.HttpCallback, or to an uploader followed by an
 * end-code listener.
 */
package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.UploadListener;
import com.quavatro.cyvozo.network.upload.UploadProgress;
import com.quavatro.cyvozo.network.upload.UploadWorker;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Static entry points of the older request style, over network.http.HttpClient, and the image
 * uploads: the file is POSTed to the image upload service ("Upload_HOST/upload/image") through
 * UploadWorker and the answer reaches the callback on the main thread.
 */
public final class HttpClient {
    /**
     * A ServiceInfoManager key, resolved into the upload address on each send.
     */
    static final String IMAGE_UPLOAD = "Upload_HOST/upload/image";

    private HttpClient() {
    }

    /** POST for a byte body, otherwise GET (see network.http.HttpClient.request). */
    public static <T extends BaseResponse> Observable<T> request(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(null).request(param, response, callback, reqType);
    }

    public static <T extends BaseResponse> Observable<T> get(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(null).get(param, response, callback, reqType);
    }

    /**
     * Uploads an image. The callback gets onSuccess(status, body) when the server answered 2xx
     * (the body carries dm_error and url), else onFailure(status or -1, message, cause).
     */
    public static Subscription upload(String path, HttpCallbacks.HttpCallback callback, HttpCallbacks.ProgressListener progress) {
        // With a null callback the upload still runs, and its answer is dropped.
        return send(path, progress, new Outcome() {
            @Override
            public void success(int status, String body) {
                if (callback != null) {
                    callback.onSuccess(status, body);
                }
            }

            @Override
            public void failure(int status, String message, Throwable error) {
                if (callback != null) {
                    callback.onFailure(status, message, error);
                }
            }
        });
    }

    /** The same as upload. */
    public static Subscription uploadFile(String path, HttpCallbacks.HttpCallback callback, HttpCallbacks.ProgressListener progress) {
        return upload(path, callback, progress);
    }

    /**
     * Uploads a portrait image: the uploader gets the answer (onUploadSuccess or onUploadFailure),
     * then the listener the end code (0 when the server answered 2xx).
     */
    public static Subscription uploadPortrait(String path, HttpUploader.UploadCallback uploader,
                                              com.quavatro.cyvozo.mechanism.http.upload.UploadCallback listener) {
        return send(path, null, new Outcome() {
            @Override
            public void success(int status, String body) {
                if (uploader != null) {
                    uploader.onUploadSuccess(status, body);
                }
                // The listener runs after the uploader, so it can rely on the uploader having seen
                // the body.
                if (listener != null) {
                    listener.onUploadFinished(0);
                }
            }

            @Override
            public void failure(int status, String message, Throwable error) {
                if (uploader != null) {
                    uploader.onUploadFailure(status, message, error);
                }
                if (listener != null) {
                    // A status of 0 becomes -1, so the listener never sees the 0 that stands for
                    // success here.
                    listener.onUploadFinished(status == 0 ? -1 : status);
                }
            }
        });
    }

    private interface Outcome {
        void success(int status, String body);

        void failure(int status, String message, Throwable error);
    }

    private static Subscription send(String path, HttpCallbacks.ProgressListener progress, Outcome outcome) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            // A null path or a path that is not a regular file is reported on the main thread,
            // like a server failure. The caller still gets a Subscription it can unsubscribe.
            return Observable.just(path).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(p -> outcome.failure(-1, "no file " + p, null));
        }
        ReqUploadParam param = new ReqUploadParam(ServiceInfoManager.getInstance().getUrl(IMAGE_UPLOAD), file);
        param.method = "POST";
        // A one-slot array lets the listener hand its exception to the answer handler, because a
        // lambda can only capture effectively final locals.
        final Throwable[] error = new Throwable[1];
        UploadListener listener = new UploadListener() {
            @Override
            public void onStart(UploadProgress p) {
            }

            @Override
            public void onProgress(UploadProgress p) {
                // Progress calls reach the listener on whatever thread UploadWorker reports them;
                // no observeOn applies to them.
                if (progress != null) {
                    progress.publishProgress(p.getPercent());
                }
            }

            @Override
            public void onError(UploadProgress p, String msg, Exception e) {
                error[0] = e;
            }

            @Override
            public void onFinish(UploadResponse result) {
            }
        };
        // first() takes the first response and completes. A stream that ends empty lands in the
        // error branch with status -1.
        return UploadWorker.upload(listener, param)
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // Any non-null content counts as success whatever isSuccess says, and success
                    // is always reported with a fixed status of 200.
                    if (rsp.getContent() != null || rsp.isSuccess()) {
                        outcome.success(200, rsp.getContent() == null ? "" : rsp.getContent());
                    } else {
                        // For example, no content, isSuccess false and error code 0 reach failure
                        // as -1, with the listener's saved exception, or null, as the cause.
                        int code = rsp.getErrorCode() == 0 ? -1 : rsp.getErrorCode();
                        outcome.failure(code, rsp.getErrorMessage(), error[0]);
                    }
                }, e -> outcome.failure(-1, String.valueOf(e.getMessage()), e));
    }
}
