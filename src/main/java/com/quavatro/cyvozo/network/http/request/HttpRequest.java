package com.quavatro.cyvozo.network.http.request;

import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.network.http.HttpHeaders;
import com.quavatro.cyvozo.network.http.ProgressListener;
import com.quavatro.cyvozo.network.upload.UploadRequestBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request with a body: the address, the extra headers and the body, either raw bytes or a
 * file (sent as it is, typed by its name). Subclasses name the HTTP method.
 */
public abstract class HttpRequest {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    protected final String url;
    private HttpHeaders headers = new HttpHeaders();
    private byte[] bytes;
    private File file;

    protected HttpRequest(String url) {
        this.url = url;
    }

    /** "POST", "PUT"... */
    protected abstract String method();

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers == null ? new HttpHeaders() : headers;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** Sends the request on the calling thread; the caller closes the response. */
    public Response execute() throws IOException {
        return HttpClientHelper.getClient().newCall(build(null)).execute();
    }

    /** The OkHttp request; with a listener, the body reports how much of it has been written. */
    public Request build(ProgressListener listener) {
        RequestBody body = body();
        if (listener != null) {
            body = new UploadRequestBody(body, listener);
        }
        Request.Builder b = new Request.Builder().url(url).method(method(), body);
        for (Map.Entry<String, String> e : headers.asMap().entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        return b.build();
    }

    private RequestBody body() {
        if (bytes != null) {
            return RequestBody.create(OCTET, bytes);
        }
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return RequestBody.create(type == null ? OCTET : MediaType.parse(type), file);
        }
        return RequestBody.create(OCTET, new byte[0]);
    }
}
