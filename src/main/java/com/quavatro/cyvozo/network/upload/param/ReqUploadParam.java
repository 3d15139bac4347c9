package com.quavatro.cyvozo.network.upload.param;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One upload: the address, the method ("PUT", else POST), extra headers, and the body (bytes win
 * over file). taskTag names the upload in progress reports.
 */
public class ReqUploadParam {
    public String requestUrl;
    public String method = "POST";
    public Map<String, String> headerMap = new HashMap<>();
    public byte[] bytes;
    public File file;
    public String taskTag;

    public ReqUploadParam(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.file = file;
        this.taskTag = requestUrl;
    }
}
