package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.response.UploadResponse;

/** Told on the main thread of one upload's start, progress, failure and result. */
public interface UploadListener {
    void onStart(UploadProgress progress);

    void onProgress(UploadProgress progress);

    void onError(UploadProgress progress, String msg, Exception e);

    void onFinish(UploadResponse result);
}
