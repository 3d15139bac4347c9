package com.quavatro.cyvozo.mechanism.http;

/** The receiver of a portrait upload (see HttpClient.uploadPortrait). */
public final class HttpUploader {
    private HttpUploader() {
    }

    /** Told on the main thread: the HTTP status and body, or the status, message and cause of a failure. */
    public interface UploadCallback {
        void onUploadSuccess(int statusCode, String response);

        void onUploadFailure(int statusCode, String response, Throwable error);
    }
}
