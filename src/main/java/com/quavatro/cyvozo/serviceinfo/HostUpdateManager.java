/*
 * Loads the host configuration from a fixed list of IPs, applies it to HostConfigManager and
 * caches it as JSON in preferences under "host_info". updateHosts initializes HostConfigManager
 * and sets the timeout based on whether a cache exists. It then queries every IP in parallel and
 * keeps the first response that carries data. On any error or timeout it falls back to the cached
 * model, and it saves and reports the outcome to the callback on the main thread. applyCachedHosts
 * applies only the cache, with no network request, and getCachedHosts and saveHosts read and write
 * that cache.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HostUpdateManager {
    /**
     * The annotation supplies a full URL, but fetchHostConfig overwrites requestUrl with each IP
     * before sending.
     */
    @ParamAnnotations.Api(
            url = "https://203.0.113.1/api/appconfig/get_raw",
            fullUrl = true,
            builder = DefaultURLBuilder.class
    )
    private static class HostUpdateParam extends ParamEntity {
        public String key;
    }

    public class HostUpdateResponseModel extends BaseModel {
        public HostUpdateResponseDataModel data;

    }

    /**
     * Each field is filled from the JSON key named in its SerializedName annotation. The same
     * names are used when the model is written back to the cache with Gson.
     */
    public class HostUpdateResponseDataModel implements ProguardKeep {
        @SerializedName("App")
        public String app;
        @SerializedName("H5")
        public String h5;
        @SerializedName("Main")
        public String _main;
        @SerializedName("TestApp")
        public String test_app;
        @SerializedName("TestH5")
        public String test_h5;
        @SerializedName("Upload")
        public String upload;
        @SerializedName("Pay")
        public String pay;

        @SerializedName("M4aik")
        public String m4aHost;

        @SerializedName("TestM4aik")
        public String m4aHostTest;

        @SerializedName("Img2ik")
        public String image2;

        @SerializedName("TestImg2ik")
        public String image2Test;

        @SerializedName("Serviceik")
        public String inkeService;

        @SerializedName("TestServiceik")
        public String inkeServiceTest;

        @SerializedName("ImageScale")
        public String imageScale;
        @SerializedName("TestImageScale")
        public String imageScaleTest;

        @SerializedName("Vocik")
        public String voiceDownload;

        @SerializedName("Uploadlog")
        public String uploadLog;

        /**
         * Prints only the first seven fields. The image, voice, service and log hosts are left
         * out.
         */
        @Override
        public String toString() {
            return "HostUpdateResponseDataModel{" +
                    "app='" + app + '\'' +
                    ", h5='" + h5 + '\'' +
                    ", _main='" + _main + '\'' +
                    ", test_app='" + test_app + '\'' +
                    ", test_h5='" + test_h5 + '\'' +
                    ", upload='" + upload + '\'' +
                    ", pay='" + pay + '\'' +
                    '}';
        }
    }

    public interface HostUpdateCallback {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    /**
     * Shared by all calls. prepareTimeout sets it before each fetch: 5000 ms when a cached model
     * with data exists, otherwise 15000 ms.
     */
    private static volatile AtomicLong timeoutMs = new AtomicLong(5000);

    /**
     * All entries are queried at once, so list order does not pick the winner. The first valid
     * response to arrive is used.
     */
    private static final String[] HOST_IPS = new String[]{
            "203.0.113.1",
            "203.0.113.2"
    };

    /**
     * Steps run in this order: init, timeout selection, parallel fetch with timeout, validation,
     * cache fallback, then save and callback on the main thread.
     */
    public static void updateHosts(final HostUpdateCallback callback) {
        HostConfigManager.getInstance().init()
                .subscribeOn(Schedulers.computation())
                .flatMap(ignored -> prepareTimeout())
                .flatMap(ignored -> fetchFromAllIps().timeout(timeoutMs.get(), TimeUnit.MILLISECONDS))
                .map(result -> {
                    // Each invalid shape (no body, no data, or an unsuccessful result) is turned
                    // into an error. The error is then handled by the cache fallback below.
                    if (result.getData() == null) {
                        throw new NullPointerException("网络请求失败！！！");
                    }

                    if (result.getData().data == null) {
                        throw new NullPointerException("网络请求失败！！！");
                    }

                    if (!result.isSuccess()) {
                        throw new NullPointerException("网络请求失败！！！");
                    }
                    return result.getData();
                })
                .onErrorResumeNext(throwable -> {
                    HostUpdateResponseModel hostUpdateResponseModel = getCachedHosts();
                    if ((hostUpdateResponseModel == null) || (hostUpdateResponseModel.data == null)) {
                        return Observable.error(new Throwable("网络请求失败或超时，并且没有缓存host信息，直接退出"));
                    } else {
                        return Observable.just(hostUpdateResponseModel);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onNext(final Object o) {
                        this.handleResponse((HostUpdateResponseModel) o);
                    }

                    // A successful result, even one that came from the cache, is applied and
                    // written back to the cache before onSuccess is called.
                    public void handleResponse(HostUpdateResponseModel responseModel) {
                        if (responseModel == null || responseModel.data == null) {
                            if (callback != null) {
                                callback.onFailure(new Throwable("空的Host配置信息，退出重试！"));
                            }
                        } else {
                            HostUpdateManager.saveHosts(responseModel);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * 没有缓存的host信息时，将超时延长到15秒
     */
    private static Observable<Boolean> prepareTimeout() {
        // defer reads the cache when the chain is subscribed, not when it is built, so each call
        // checks the cache again.
        return Observable.defer((Func0<Observable<Boolean>>) () -> {
            HostUpdateResponseModel model = getCachedHosts();
            if (model == null || model.data == null) {
                timeoutMs.set(15 * 1000L);
            } else {
                timeoutMs.set(5000L);
            }
            return Observable.just(true);
        });
    }

    private static Observable<DataResponse<HostUpdateResponseModel>> fetchFromAllIps() {
        // flatMap merges the requests as they complete. first keeps the earliest valid item and
        // unsubscribes from the rest; if none is valid, first emits an error instead.
        return Observable.from(HOST_IPS)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return this.fetchHost((String) o);
                    }

                    public Observable<DataResponse<HostUpdateResponseModel>> fetchHost(String ip) {
                        return fetchHostConfig(ip);
                    }
                })
                .first(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return this.isValid((DataResponse<HostUpdateResponseModel>) o);
                    }

                    public Boolean isValid(DataResponse<HostUpdateResponseModel> result) {

                        // A null here is the placeholder that fetchHostConfig emits for a failed
                        // request.
                        if (result == null
                                || result.getData() == null
                                || result.getData().data == null) {

                            return false;
                        }

                        return true;
                    }
                });
    }

    private static Observable<DataResponse<HostUpdateResponseModel>> fetchHostConfig(String ip) {
        final HostUpdateParam hostUpdateParam = new HostUpdateParam();
        hostUpdateParam.key = "ssswitch";
        // Sends the request to this specific IP instead of the URL in the annotation.
        hostUpdateParam.requestUrl = "https://" + ip + "/api/appconfig/get_raw";
        return HttpClient.request(
                hostUpdateParam,
                new DataResponse<>(HostUpdateResponseModel.class),
                null, (byte) 0)
                .observeOn(Schedulers.computation())
                .onErrorResumeNext(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return this.fallback((Throwable) o);
                    }

                    // 异常返回一个空数据，防止一个接口异常导致全部接口无法访问
                    public Observable<DataResponse<HostUpdateResponseModel>> fallback(Throwable throwable) {
                        // Turning an error into a null item keeps the merge in fetchFromAllIps
                        // running, so one failing IP cannot end the whole lookup. The validity
                        // check then skips the null.
                        return Observable.just((DataResponse<HostUpdateResponseModel>) null);
                    }
                });
    }

    /**
     * Applies the cached hosts when a cache exists. The return value comes from HostConfigManager
     * in every case, so it can be true with no cache if valid hosts were already set.
     */
    public static boolean applyCachedHosts() {
        HostUpdateResponseModel responseModel = getCachedHosts();
        if (responseModel != null) {
            HostConfigManager.getInstance().setHosts(responseModel.data.app,
                    responseModel.data.h5,
                    responseModel.data.test_app,
                    responseModel.data.test_h5,
                    responseModel.data._main,
                    responseModel.data.upload,
                    responseModel.data.pay,
                    responseModel.data.m4aHost,
                    responseModel.data.inkeService,
                    responseModel.data.inkeServiceTest,
                    responseModel.data.image2,
                    responseModel.data.imageScale,
                    responseModel.data.voiceDownload,
                    responseModel.data.uploadLog);
        }

        return HostConfigManager.getInstance().hasValidHosts();
    }

    /**
     * A null model stores an empty string, which getCachedHosts later reads as no cache. A
     * non-null model is applied to HostConfigManager and stored as Gson JSON. apply is called in
     * both branches.
     */
    public static void saveHosts(HostUpdateResponseModel responseModel) {
        if (responseModel == null) {
            PreferenceStore.getInstance().putString("host_info", "");
        } else {
            HostConfigManager.getInstance().setHosts(responseModel.data.app,
                    responseModel.data.h5,
                    responseModel.data.test_app,
                    responseModel.data.test_h5,
                    responseModel.data._main,
                    responseModel.data.upload,
                    responseModel.data.pay,
                    responseModel.data.m4aHost,
                    responseModel.data.inkeService,
                    responseModel.data.inkeServiceTest,
                    responseModel.data.image2,
                    responseModel.data.imageScale,
                    responseModel.data.voiceDownload,
                    responseModel.data.uploadLog);

            PreferenceStore.getInstance().putString("host_info", new Gson().toJson(responseModel));
        }
        PreferenceStore.getInstance().apply();
    }

    /**
     * An empty stored string gives null. Any other value is parsed with Gson into a
     * HostUpdateResponseModel.
     */
    public static HostUpdateResponseModel getCachedHosts() {
        String responseModelJson = PreferenceStore.getInstance().getString("host_info", "");
        HostUpdateResponseModel responseModel = TextUtils.isEmpty(responseModelJson) ? null : new Gson().fromJson(responseModelJson, HostUpdateResponseModel.class);
        return responseModel;
    }
}
