/*
 * Wraps a RequestBody so its bytes pass through a ProgressSink before reaching the real sink.
 * Content type and length come from the wrapped body, and ProgressSink reads progressListener from
 * here to post progress.
 */
package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {

    private static final String TAG = UploadRequestBody.class.getSimpleName();
    private final RequestBody body;
    private BufferedSink bufferedSink;

    /**
     * Package-visible so ProgressSink can read it, and it may be null, which ProgressSink checks
     * before each report.
     */
    final ProgressListener progressListener;

    public UploadRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.progressListener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is built on each writeTo, around the sink that call writes to.
        bufferedSink = Okio.buffer(wrapSink(sink));

        body.writeTo(bufferedSink);
        // Without the flush, bytes still held in the buffer would never reach ProgressSink, and
        // the last progress reports would be missing.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ProgressSink(this, sink);
    }
}
