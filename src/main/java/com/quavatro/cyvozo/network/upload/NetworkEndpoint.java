/*
 * Each execute reports onStart on the caller's thread before the request is built, then progress
 * from the body writer, then onFinish or onError from OkHttp's callback threads. A three-slot
 * array carries the last written byte count, total and speed from the progress lambda to the error
 * paths, so a failure reports how far the body got.
 */
package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.network.http.request.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends upload requests asynchronously through the network layer's OkHttp client and reports
 * each one to its UploadCallback: start, progress of the body, then the parsed result or the
 * error.
 */
public class NetworkEndpoint {
    private final OkHttpClient client;

    public NetworkEndpoint(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Without a client, each request uses HttpClientHelper.getClient() at send time.
     */
    public NetworkEndpoint() {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public void execute(Object tag, HttpRequest request, UploadCallback callback) {
        final long[] last = new long[3];
        callback.onStart(new UploadProgress(tag, 0, -1, 0));
        Call call;
        try {
            call = client().newCall(request.build((written, length, speed) -> {
                last[0] = written;
                last[1] = length;
                last[2] = speed;
                callback.onProgress(new UploadProgress(tag, written, length, speed));
            }));
        } catch (RuntimeException e) {
            // Building can throw before any call exists, and the upload then ends here without
            // being enqueued.
            callback.onError(new UploadProgress(tag, 0, -1, 0), String.valueOf(e.getMessage()), e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onError(new UploadProgress(tag, last[0], last[1], 0), String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                // The response is closed once parseResponse returns or throws, so onFinish gets
                // only the parsed result and never a live body.
                try (Response r = response) {
                    result = callback.parseResponse(r);
                } catch (Exception e) {
                    callback.onError(new UploadProgress(tag, last[0], last[1], 0), String.valueOf(e.getMessage()), e);
                    return;
                }
                // This sits outside the try, so an exception thrown by onFinish is not turned into
                // onError.
                callback.onFinish(result);
            }
        });
    }

    private OkHttpClient client() {
        return client != null ? client : HttpClientHelper.getClient();
    }
}
