package com.quavatro.cyvozo.network.http;

import android.content.Context;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamByteEntity;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.BaseResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's HTTP client (over HttpClientHelper's OkHttp client). Each call builds the request from a ParamEntity (its URL builder gives
 * the address and parameters), runs it with OkHttp on an IO thread when the Observable is
 * subscribed, lets the response object parse the answer, and delivers on the main thread: the
 * callback's onSuccess when the server answered with dm_error 0, else onFail(code, message);
 * the Observable always emits the response (a failed one when no answer came) and completes.
 */
public class HttpClient {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpClient instance;

    private HttpClient() {
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /** GET with the parameters in the query. */
    public <T extends BaseResponse> Observable<T> get(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return call(param, "GET", response, callback);
    }

    /** POST with the parameters as a form (or the entity's bytes). */
    public <T extends BaseResponse> Observable<T> post(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return call(param, "POST", response, callback);
    }

    /** POST for a byte body (ParamByteEntity or a builder of request type 4), otherwise GET. */
    public <T extends BaseResponse> Observable<T> request(ParamEntity param, T response, HttpCallback<T> callback, byte reqType) {
        return call(param, null, response, callback);
    }

    /** GET of a ready address with the given query parameters. */
    public <T extends BaseResponse> Observable<T> request(String url, Map<String, ?> params, T response) {
        return Observable.fromCallable(() -> {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                response.fail(-1, "bad url: " + url);
                return response;
            }
            HttpUrl.Builder b = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            execute(new Request.Builder().url(b.build()).get().build(), response);
            return response;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private <T extends BaseResponse> Observable<T> call(ParamEntity param, String method, T response, HttpCallback<T> callback) {
        return Observable.fromCallable(() -> {
            Request request = buildRequest(param, method, response);
            if (request != null) {
                execute(request, response);
            }
            return response;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(r -> {
            if (callback == null) {
                return;
            }
            if (r.isSuccess()) {
                callback.onSuccess(r);
            } else {
                callback.onFail(r.getErrorCode(), r.getErrorMessage());
            }
        });
    }

    /** The OkHttp request for an entity, or null (the response marked failed) when it cannot be sent. */
    private Request buildRequest(ParamEntity param, String method, BaseResponse response) {
        DefaultURLBuilder builder = DefaultURLBuilder.forEntity(param);
        if (!builder.isEnabled()) {
            response.fail(-1, "request disabled");
            return null;
        }
        HttpUrl base = builder.getUrl() == null ? null : HttpUrl.parse(builder.getUrl());
        if (base == null) {
            response.fail(-1, "no address for " + builder.getUrl());
            return null;
        }
        byte[] bytes = param instanceof ParamByteEntity ? ((ParamByteEntity) param).bytes : null;
        if (method == null) {
            method = bytes != null || builder.getReqType() == 4 ? "POST" : "GET";
        }
        Request.Builder rb = new Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder ub = base.newBuilder();
            for (Map.Entry<String, String> e : builder.getParams().entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            return rb.url(ub.build()).get().build();
        }
        RequestBody body;
        if (bytes != null) {
            HttpUrl.Builder ub = base.newBuilder();
            for (Map.Entry<String, String> e : builder.getParams().entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            base = ub.build();
            body = RequestBody.create(OCTET, bytes);
        } else if (builder.isJsonBody()) {
            body = RequestBody.create(JSON, new org.json.JSONObject(builder.getParams()).toString());
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : builder.getParams().entrySet()) {
                fb.add(e.getKey(), e.getValue());
            }
            body = fb.build();
        }
        return rb.url(base).method(method, body).build();
    }

    private void execute(Request request, BaseResponse response) {
        try (Response r = HttpClientHelper.getClient().newCall(request).execute()) {
            ResponseBody body = r.body();
            response.parse(r.code(), r.message(), body == null ? null : body.string());
        } catch (IOException e) {
            response.fail(-1, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            response.fail(-2, "bad answer: " + e);
        }
    }
}
