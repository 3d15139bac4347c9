/*
 * Counts the bytes an UploadRequestBody writes and reports progress to its listener on the main
 * thread. Each write is forwarded first, then counted; a report is posted when at least 20 ms have
 * passed since the last one or the count reaches the body's length.
 */
package com.quavatro.cyvozo.network.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class ProgressSink extends ForwardingSink {

    final UploadRequestBody requestBody;
    long totalBytes = 0;
    long contentLength = 0;

    long lastTimeMillis = 0;
    long lastBytes = 0;

    ProgressSink(UploadRequestBody requestBody, Sink sink) {
        super(sink);
        this.requestBody = requestBody;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The length is fetched once; if the body reports 0 it is asked again on every write.
        if (contentLength == 0) {
            contentLength = requestBody.contentLength();
        }
        totalBytes += byteCount;
        long time = System.currentTimeMillis();
        if (time - lastTimeMillis >= 20 || totalBytes == contentLength) {
            // Whole seconds, rounded down, with 0 raised to 1: 4096 new bytes after 50 ms gives
            // 4096/1 = 4096. On the first write lastTimeMillis is 0, so the interval is the epoch
            // time in seconds and the speed comes out near 0.
            long interval = (time - lastTimeMillis) / 1000;
            interval = (interval == 0) ? interval + 1 : interval;
            final long speed = (totalBytes - lastBytes) / interval;

            // Copied so the posted lambda reports the count at this write, not a later total.
            final long bytesWritten = totalBytes;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (requestBody.progressListener != null) {
                    requestBody.progressListener.onProgressChanged(bytesWritten, contentLength, speed);
                }
            });

            lastTimeMillis = System.currentTimeMillis();
            lastBytes = totalBytes;
        }
    }

}
