package com.quavatro.cyvozo.network.http.response;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import org.json.JSONObject;

import okhttp3.Headers;

/**
 * The outcome of one upload: the request's parameters, the answer's headers and body text, and
 * success with a code and message. setBody reads the server's envelope (success when dm_error is
 * 0); setContent only keeps the text. Both keep it in the same place (getContent, getBody).
 */
public class UploadResponse extends BaseResponse {
    private ReqUploadParam reqParam;
    private Headers headers;
    private String content;

    @Override
    public void parse(int httpCode, String httpMessage, String body) {
        if (httpCode < 200 || httpCode >= 300) {
            fail(httpCode, httpMessage);
        } else if (body == null || body.isEmpty()) {
            setSuccess(true);
            setCode(0);
        } else {
            setBody(body);
        }
    }

    public void setReqParam(ReqUploadParam reqParam) {
        this.reqParam = reqParam;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public void setCode(int code) {
        this.errorCode = code;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    /** Keeps the body and reads its envelope: dm_error 0 (or none) is success. */
    public void setBody(String body) {
        this.content = body;
        try {
            JSONObject json = new JSONObject(body);
            int dmError = json.optInt("dm_error", 0);
            setSuccess(dmError == 0);
            errorCode = dmError;
            setErrorMessage(json.optString("error_msg", ""));
        } catch (Exception e) {
            // not an envelope: the text alone says nothing about success
        }
    }

    public String getBody() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
