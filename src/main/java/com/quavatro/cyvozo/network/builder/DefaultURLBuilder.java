package com.quavatro.cyvozo.network.builder;

import android.text.TextUtils;

import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a ParamEntity into a request: reads its annotation (BuilderAnnotations.ApiRequest or
 * ParamAnnotations.Api), resolves the address ("Key_HOST/path" against the domains, a bare
 * "/path" against the App domain, a full URL as written; the entity's requestUrl wins), and
 * collects the entity's own fields (not static, not transient, not null) as parameters.
 * Subclasses add common parameters (getAtomParamsMap) and post-processing (parseAfter).
 */
public class DefaultURLBuilder {
    protected ParamEntity entity;
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected String cacheKey;
    protected boolean withSession;
    protected boolean cacheable;
    protected boolean enabled = true;
    protected boolean fullUrl;

    /** The builder named by the entity's annotation (this class when it names none), already parsed. */
    public static DefaultURLBuilder forEntity(ParamEntity entity) {
        Class<? extends DefaultURLBuilder> type = DefaultURLBuilder.class;
        BuilderAnnotations.ApiRequest req = findApiRequest(entity.getClass());
        ParamAnnotations.Api api = findApi(entity.getClass());
        if (req != null) {
            type = req.builder() != DefaultURLBuilder.class ? req.builder() : req.urlBuilder();
        } else if (api != null) {
            type = api.builder();
        }
        DefaultURLBuilder builder;
        try {
            builder = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create URL builder " + type.getName(), e);
        }
        builder.parse(entity);
        return builder;
    }

    public void parse(ParamEntity entity) {
        this.entity = entity;
        String address = "";
        boolean commonParams = false;
        BuilderAnnotations.ApiRequest req = findApiRequest(entity.getClass());
        ParamAnnotations.Api api = findApi(entity.getClass());
        if (req != null) {
            address = firstNonEmpty(req.url(), req.urlKey(), req.path(), req.value());
            withSession = req.withSession();
            cacheable = req.cacheable();
            enabled = req.enabled();
        } else if (api != null) {
            address = firstNonEmpty(api.url(), api.urlKey(), api.path());
            fullUrl = api.fullUrl();
            commonParams = api.withCommonParams();
        }
        if (!TextUtils.isEmpty(entity.requestUrl)) {
            address = entity.requestUrl;
        }
        url = fullUrl ? address : resolve(address);
        params.clear();
        if (commonParams || !getAtomParamsMap().isEmpty()) {
            params.putAll(getAtomParamsMap());
        }
        params.putAll(readFields(entity));
        parseAfter();
    }

    /** Hook after the address and parameters are read. */
    protected void parseAfter() {
    }

    /** Common parameters sent with every request of this builder. */
    protected Map<String, String> getAtomParamsMap() {
        return Collections.emptyMap();
    }

    /** The cache key: the address and the parameters in name order. */
    protected void parseCacheKey() {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        cacheKey = sb.toString();
    }

    /** How the body is sent: 0 as query or form parameters, 4 as the entity's raw bytes. */
    public byte getReqType() {
        return 0;
    }

    /** Whether a POST sends the parameters as one JSON object rather than as a form. */
    public boolean isJsonBody() {
        return false;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected static String resolve(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        if (address.startsWith("/")) {
            address = "App_HOST" + address;
        }
        return ServiceInfoManager.getInstance().getUrl(address);
    }

    private static Map<String, String> readFields(ParamEntity entity) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = entity.getClass(); c != null && c != ParamEntity.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(entity);
                    if (v != null && !(v instanceof byte[])) {
                        out.put(f.getName(), String.valueOf(v));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private static BuilderAnnotations.ApiRequest findApiRequest(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            BuilderAnnotations.ApiRequest a = c.getAnnotation(BuilderAnnotations.ApiRequest.class);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private static ParamAnnotations.Api findApi(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            ParamAnnotations.Api a = c.getAnnotation(ParamAnnotations.Api.class);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }
}
