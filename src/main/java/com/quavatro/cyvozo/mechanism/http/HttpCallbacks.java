package com.quavatro.cyvozo.mechanism.http;

/** The callbacks of the upload entry points of HttpClient. */
public final class HttpCallbacks {
    private HttpCallbacks() {
    }

    /**
     * Told of an upload's answer on the main thread. The client calls onSuccess (HTTP status and
     * body) or onFailure (status, message, cause); implementations override either those or the
     * names onResponse and onError, which they forward to.
     */
    public interface HttpCallback {
        default void onSuccess(int statusCode, String body) {
            onResponse(statusCode, body);
        }

        default void onResponse(int statusCode, String body) {
        }

        default void onFailure(int statusCode, String message, Throwable error) {
            onError(statusCode, message, error);
        }

        default void onError(int statusCode, String message, Throwable error) {
        }
    }

    /** Told on the main thread how far an upload is, 0 to 100. */
    public interface ProgressListener {
        void publishProgress(int percent);
    }

    /** The same as ProgressListener, under the name some screens use. */
    public interface ProgressCallback extends ProgressListener {
    }
}
