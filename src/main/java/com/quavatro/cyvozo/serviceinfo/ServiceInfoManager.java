package com.quavatro.cyvozo.serviceinfo;

import android.text.TextUtils;
import android.util.Log;

import com.galleza.common.network.domain.DomainManager;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Service info: the server's named settings (service URLs such as IMAGE_UPLOAD, switches such as
 * minor_open, the log id), fetched from the app config endpoint with key "serviceinfo", and the
 * resolution of "Key_HOST/path" addresses against DomainManager's domains.
 */
public class ServiceInfoManager {
    private static final ServiceInfoManager INSTANCE = new ServiceInfoManager();
    private static final String HOST_SUFFIX = "_HOST";

    private final OkHttpClient client = new OkHttpClient();
    private volatile Map<String, String> info = Collections.emptyMap();

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    private ServiceInfoManager() {
    }

    /**
     * A named service URL when the service info has one; otherwise the address itself with a
     * leading "Key_HOST" replaced by that domain. Without the domain the address is returned as it
     * is (still holding "Key_HOST").
     */
    public String getUrl(String key) {
        if (key == null) {
            return null;
        }
        String named = info.get(key);
        if (!TextUtils.isEmpty(named)) {
            return resolveHost(named);
        }
        return resolveHost(key);
    }

    public boolean getBoolean(String key) {
        String v = info.get(key);
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** A switch is on when the service info holds it as true or 1. */
    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public String getLogId() {
        String v = info.get("logid");
        return v == null ? "" : v;
    }

    /** Fetches the service info again on a worker thread; a failure keeps the old values. */
    public void requestServiceInfo() {
        Thread t = new Thread(this::fetch, "service-info");
        t.setDaemon(true);
        t.start();
    }

    private void fetch() {
        HttpUrl url = HttpUrl.parse(getUrl("App_HOST/api/appconfig/get_raw"));
        if (url == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("key", "serviceinfo").build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            JSONObject json = new JSONObject(response.body().string());
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("dm_error", 0) != 0 || data == null) {
                return;
            }
            Map<String, String> values = new LinkedHashMap<>();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String k = it.next();
                values.put(k, data.optString(k));
            }
            info = Collections.unmodifiableMap(values);
        } catch (Exception e) {
            Log.w("ServiceInfoManager", "service info request failed", e);
        }
    }

    private static String resolveHost(String address) {
        int end = address.indexOf(HOST_SUFFIX);
        if (end <= 0 || address.contains("://") && address.indexOf("://") < end) {
            return address;
        }
        String key = address.substring(0, end);
        if (key.contains("/")) {
            return address;
        }
        String domain = DomainManager.getInstance().getDomainForKey(key);
        if (TextUtils.isEmpty(domain)) {
            return address;
        }
        return domain + address.substring(end + HOST_SUFFIX.length());
    }
}
