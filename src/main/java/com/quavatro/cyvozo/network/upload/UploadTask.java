package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.request.HttpRequest;

/**
 * One file upload: its request, a tag, its status (0 new, 2 running, 3 done, 4 failed) and the
 * current network speed in bytes per second.
 */
public class UploadTask {
    private String tag;
    private int status;
    private HttpRequest request;
    private long networkSpeed;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }
}
