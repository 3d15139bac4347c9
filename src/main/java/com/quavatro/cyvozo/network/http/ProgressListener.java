package com.quavatro.cyvozo.network.http;

/** Told on the main thread how far a request body has been written. */
public interface ProgressListener {
    /** bytesWritten of contentLength bytes so far, at speed bytes per second. */
    void onProgressChanged(long bytesWritten, long contentLength, long speed);
}
