package com.quavatro.cyvozo.network.upload;

import okhttp3.Response;

/**
 * What a NetworkEndpoint tells about one upload, on its own threads: onStart, onProgress while the
 * body is written, then either parseResponse and onFinish with the parsed result (T, handed on
 * as R: callers use one type for both) or onError.
 */
public abstract class UploadCallback<T, R> {
    /** Reads the answer; the endpoint closes it afterwards. */
    public abstract T parseResponse(Response response) throws Exception;

    public void onStart(UploadProgress progress) {
    }

    public void onProgress(UploadProgress progress) {
    }

    public void onError(UploadProgress progress, String msg, Exception e) {
    }

    public void onFinish(R result) {
    }
}
