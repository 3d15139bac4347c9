package com.quavatro.cyvozo.appconfig;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Remote app config: reads one key from the app config endpoint and hands its value (the JSON text
 * of the answer's data) to the callback on the main thread. When the request fails or the server
 * holds nothing under the key, the callback gets the default value.
 */
public final class AppConfigManager {

    public interface ConfigCallback {
        void onResult(String value);
    }

    private AppConfigManager() {
    }

    public static void getConfig(String key, String defaultValue, ConfigCallback callback) {
        String url = ServiceInfoManager.getInstance().getUrl("App_HOST/api/appconfig/get_raw");
        HttpClient.getInstance(ResourceUtils.getAppContext())
                .request(url, Collections.singletonMap("key", key), new HttpResponse<>(String.class))
                .subscribe(response -> {
                    if (callback != null) {
                        callback.onResult(valueOf(response, defaultValue));
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onResult(defaultValue);
                    }
                });
    }

    private static String valueOf(HttpResponse<String> response, String defaultValue) {
        if (response == null || !response.isSuccess() || TextUtils.isEmpty(response.resultEntity)) {
            return defaultValue;
        }
        try {
            JSONObject json = new JSONObject(response.resultEntity);
            if (json.optInt("dm_error", 0) != 0) {
                return defaultValue;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null || data.length() == 0) {
                return defaultValue;
            }
            return data.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
