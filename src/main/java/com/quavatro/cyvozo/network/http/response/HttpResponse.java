package com.quavatro.cyvozo.network.http.response;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A response whose body is one JSON object read into the given type (a model that carries
 * dm_error and error_msg itself), or kept as text when the type is String. The request counts as
 * a success when the HTTP status is 2xx and the body's dm_error is 0 (or absent).
 */
public class HttpResponse<T> extends BaseResponse {
    private static final Gson GSON = new Gson();

    private final Class<T> type;
    public T resultEntity;
    /** Whether the server answered (HTTP 2xx), whatever its dm_error. */
    public boolean netSuccess;
    private String rawBody;

    public HttpResponse(Class<T> type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void parse(int httpCode, String httpMessage, String body) throws Exception {
        rawBody = body;
        if (httpCode < 200 || httpCode >= 300) {
            fail(httpCode, httpMessage);
            readErrorEnvelope(body);
            return;
        }
        netSuccess = true;
        if (type == String.class) {
            resultEntity = (T) body;
            setSuccess(true);
            errorCode = 0;
            return;
        }
        if (body == null || body.trim().isEmpty()) {
            setSuccess(true);
            errorCode = 0;
            return;
        }
        resultEntity = GSON.fromJson(body, type);
        JSONObject json = new JSONObject(body);
        int dmError = json.optInt("dm_error", 0);
        if (dmError != 0) {
            fail(dmError, json.optString("error_msg", ""));
        } else {
            setSuccess(true);
            errorCode = 0;
            setErrorMessage(json.optString("error_msg", ""));
        }
    }

    /** An error answer may still carry the server's dm_error and error_msg. */
    private void readErrorEnvelope(String body) {
        if (body == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("dm_error")) {
                fail(json.optInt("dm_error"), json.optString("error_msg", errorMessage));
            }
        } catch (Exception ignored) {
            // not JSON: the HTTP status and message stay
        }
    }

    public T getData() {
        return resultEntity;
    }

    public T getResult() {
        return resultEntity;
    }

    public T getResultEntity() {
        return resultEntity;
    }

    public String getRawBody() {
        return rawBody;
    }
}
