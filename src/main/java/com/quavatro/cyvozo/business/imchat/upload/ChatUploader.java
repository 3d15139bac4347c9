/*
 * Uploads chat images and voice clips over HTTP and returns the outcome as an RxJava Observable.
 * Each chain moves onto the computation scheduler, builds a POST ReqUploadParam for the file, and
 * runs the request synchronously inside an UploadTask. A successful body is wrapped in an
 * UploadResponse. The image chain first copies the picture into the cache directory; the voice
 * chain uploads the given file as it is. extractUrl then reads the "url" field from a response's
 * content.
 */
package com.quavatro.cyvozo.business.imchat.upload;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.chat.model.bean.ChatImageBean;
import com.quavatro.cyvozo.business.chat.model.bean.ChatVoiceBean;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.common.util.UrlRewriter;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.network.http.HttpHeaders;
import com.quavatro.cyvozo.network.http.request.HttpRequest;
import com.quavatro.cyvozo.network.http.request.PostRequest;
import com.quavatro.cyvozo.network.http.request.PutRequest;
import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.UploadTask;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ChatUploader {
    private static final String TAG = ChatUploader.class.getSimpleName();

    /**
     * This is the holder idiom: the instance is created when InstanceHolder is first loaded, which
     * the JVM does once and on first use.
     */
    public static ChatUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChatUploader() {
    }

    private static class InstanceHolder {
        private static final ChatUploader INSTANCE = new ChatUploader();
    }

    public Observable<UploadResponse> uploadImage(final ChatImageBean chatBean) {
        return buildImageUploadChain(chatBean);
    }

    /**
     * Failures never reach onError. Each failure path emits null, so subscribers must check the
     * emitted value.
     */
    private Observable<UploadResponse> buildImageUploadChain(final ChatImageBean chatBean) {
        // Observable.just emits on the subscribing thread. observeOn moves the copy, the parameter
        // building and the blocking HTTP call onto the computation scheduler.
        return Observable.just(chatBean)
                .observeOn(Schedulers.computation())// 切换调度线程
                .map(new Func1<ChatImageBean, ChatImageBean>() { // 2 保存到文件
                    @Override
                    public ChatImageBean call(ChatImageBean chatBean) { // 复制一份图片到默认文件
                        // The file name is the current time in milliseconds plus "_chat.png",
                        // appended straight onto the cache directory string. A time of 12345 gives
                        // cacheDir + "12345_chat.png".
                        String path = StorageUtils.getCacheDir()
                                + String.valueOf(System.currentTimeMillis()) + "_chat.png";
                        BitmapUtils.copyImage(chatBean.path, path);
                        // The caller's bean is changed here, so after this step its path points at
                        // the cached copy, not the original file.
                        chatBean.path = path;
                        return chatBean;
                    }
                })
                .map(new Func1<ChatImageBean, ReqUploadParam>() { // 3 创建参数
                    @Override
                    public ReqUploadParam call(ChatImageBean chatBean) {
                        String path = chatBean.path;
                        String url = ServiceInfoManager.getInstance().getUrl("Upload_HOST/upload/image?");
                        ReqUploadParam param = new ReqUploadParam(url, new File(path));
                        param.method = "POST";
                        return param;
                    }
                })
                .map(new Func1<ReqUploadParam, UploadResponse>() { // 4 执行http请求
                    @Override
                    public UploadResponse call(ReqUploadParam param) {
                        HttpRequest request = null;
                        // Only the exact string "PUT" selects a PutRequest; any other method value
                        // builds a PostRequest.
                        if (param.method.equals("PUT")) {
                            request = new PutRequest(param.requestUrl);
                        } else {
                            request = new PostRequest(param.requestUrl);
                        }
                        request.setHeaders(toHttpHeaders(param.headerMap));
                        request.setFile(param.file);
                        // The task records status codes over the request's life: 0 and then 2
                        // before executing, 3 after a parsed success, and 4 on each failure path.
                        // Network speed is reset to 0 each time.
                        UploadTask task = new UploadTask();
                        task.setTag(param.taskTag);
                        task.setStatus(0);
                        task.setRequest(request);
                        task.setNetworkSpeed(0L);
                        task.setStatus(2);

                        Response response;
                        try {
                            // execute() blocks the computation thread until the server answers or
                            // an exception is thrown.
                            response = task.getRequest().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            task.setNetworkSpeed(0L);
                            task.setStatus(4); //设置状态
                            return null;
                        }

                        // On success, parseResponse reads the body with string(), which in OkHttp
                        // also closes the body.
                        if (response.isSuccessful()) {
                            try {
                                UploadResponse rsp = parseResponse(param, response);
                                task.setNetworkSpeed(0L);
                                task.setStatus(3); //设置状态
                                return rsp;
                            } catch (Exception e) {
                                e.printStackTrace();
                                task.setNetworkSpeed(0L);
                                task.setStatus(4); //设置状态
                                return null;
                            }
                        } else {
                            // A non-2xx response is closed here because its body is never read.
                            response.close();
                            task.setNetworkSpeed(0L);
                            task.setStatus(4); //设置状态
                            return null;
                        }
                    }
                });
    }

    private HttpHeaders toHttpHeaders(Map<String, String> headerMap) {
        HttpHeaders headers = new HttpHeaders();
        if (headerMap != null) {
            for (String name : headerMap.keySet()) {
                headers.put(name, headerMap.get(name));
            }
        }
        return headers;
    }

    /**
     * An empty success body gives success true with error code 0 and no content. A non-empty body
     * is stored as content, and the success flag is left at whatever UploadResponse sets by
     * default. The parameters are attached to the response in both cases.
     */
    private UploadResponse parseResponse(ReqUploadParam param, Response response) throws Exception {
        UploadResponse rsp = new UploadResponse();
        rsp.setReqParam(param);
        if (response.isSuccessful()) {
            String result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                rsp.setSuccess(true);
                rsp.setErrorCode(0);
            } else {
                rsp.setContent(result);
            }
        } else {
            rsp.setSuccess(false);
            rsp.setErrorMessage(response.message());
        }
        return rsp;

    }

    /**
     * Returns "" when the response is null, the content is empty, the content is not valid JSON,
     * or it has no "url" key. For example, content {"url":"a/b.png"} gives "a/b.png".
     */
    public String extractUrl(UploadResponse rsp) {
        String url = "";
        if (rsp == null || TextUtils.isEmpty(rsp.getContent())) {
            return url;
        }
        JSONObject data = null;
        try {
            data = new JSONObject(rsp.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(data != null && data.has("url")) {
            url = data.optString("url");
        }
        return url;
    }

    public Observable<UploadResponse> uploadVoice(final ChatVoiceBean chatBean) {
        return buildVoiceUploadChain(chatBean);
    }

    /**
     * Like the image chain, this one emits null instead of an error on any failure.
     */
    private Observable<UploadResponse> buildVoiceUploadChain(final ChatVoiceBean chatBean) {
        return Observable.just(chatBean)
                .observeOn(Schedulers.computation())// 切换调度线程
                .map(new Func1<ChatVoiceBean, ReqUploadParam>() { // 3 创建参数
                    @Override
                    public ReqUploadParam call(ChatVoiceBean chatBean) {
                        String path = chatBean.path;
                        // The voice URL is resolved through UrlRewriter, while the image chains
                        // use ServiceInfoManager. The voice file is uploaded from its original
                        // path, with no cache copy.
                        String url = UrlRewriter.INSTANCE.resolveUrl("Upload_HOST/upload/voice?");
                        ReqUploadParam param = new ReqUploadParam(url, new File(path));
                        param.method = "POST";
                        return param;
                    }
                })
                .map(new Func1<ReqUploadParam, UploadResponse>() { // 4 执行http请求
                    // Builds, runs and parses the request exactly as the image chain does, with
                    // the same task status codes and the same null result on failure.
                    @Override
                    public UploadResponse call(ReqUploadParam param) {
                        HttpRequest request = null;
                        if (param.method.equals("PUT")) {
                            request = new PutRequest(param.requestUrl);
                        } else {
                            request = new PostRequest(param.requestUrl);
                        }
                        request.setHeaders(toHttpHeaders(param.headerMap));
                        request.setFile(param.file);
                        UploadTask task = new UploadTask();
                        task.setTag(param.taskTag);
                        task.setStatus(0);
                        task.setRequest(request);
                        task.setNetworkSpeed(0L);
                        task.setStatus(2);

                        Response response;
                        try {
                            response = task.getRequest().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            task.setNetworkSpeed(0L);
                            task.setStatus(4); //设置状态
                            return null;
                        }

                        if (response.isSuccessful()) {
                            try {
                                UploadResponse rsp = parseResponse(param, response);
                                task.setNetworkSpeed(0L);
                                task.setStatus(3); //设置状态
                                return rsp;
                            } catch (Exception e) {
                                e.printStackTrace();
                                task.setNetworkSpeed(0L);
                                task.setStatus(4); //设置状态
                                return null;
                            }
                        } else {
                            response.close();
                            task.setNetworkSpeed(0L);
                            task.setStatus(4); //设置状态
                            return null;
                        }
                    }
                });
    }
}
