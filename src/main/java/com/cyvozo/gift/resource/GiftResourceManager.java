package com.cyvozo.gift.resource;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * The gift resource list: each gift resource (picture, animation id) and each gift label by id,
 * with the version of the list. The list is fetched from the server (sending the version held, so
 * an unchanged list is not sent again) and kept in memory.
 */
public class GiftResourceManager {

    private static final GiftResourceManager INSTANCE = new GiftResourceManager();

    private final Map<Integer, GiftResourceModel> resources = new ConcurrentHashMap<>();

    private final Map<Integer, GiftLabelResourceModel> labels = new ConcurrentHashMap<>();

    private volatile int version;

    private GiftResourceManager() {
    }

    public static GiftResourceManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the list in the background. */
    public void preload() {
        requestList().subscribe(new DefaultSubscriber<GiftResourceListModel>("GiftResourceManager preload"));
    }

    /** Version of the list held, 0 before the first list arrived. */
    public int getVersion() {
        return version;
    }

    /**
     * The resource with this id: at once when held, else after fetching the list again (null
     * when the list has no such resource).
     */
    public Observable<GiftResourceModel> loadResource(final int resourceId) {
        GiftResourceModel held = resources.get(resourceId);
        if (held != null) {
            return Observable.just(held);
        }
        return requestList().map(new Func1<GiftResourceListModel, GiftResourceModel>() {
            @Override
            public GiftResourceModel call(GiftResourceListModel list) {
                return resources.get(resourceId);
            }
        });
    }

    /** The resource with this id, or null while it is not held. */
    public GiftResourceModel getResource(int resourceId) {
        return resources.get(resourceId);
    }

    public GiftResourceModel getGiftResource(int resourceId) {
        return getResource(resourceId);
    }

    /** The label with this id, or null while it is not held. */
    public GiftLabelResourceModel getLabelResource(int labelId) {
        return labels.get(labelId);
    }

    private Observable<GiftResourceListModel> requestList() {
        GiftResourceParam param = new GiftResourceParam();
        param.version = String.valueOf(version);
        return HttpWorkerWrapper.get(param, new HttpResponse<>(GiftResourceListModel.class), null, (byte) 0)
                .map(new Func1<HttpResponse<GiftResourceListModel>, GiftResourceListModel>() {
                    @Override
                    public GiftResourceListModel call(HttpResponse<GiftResourceListModel> response) {
                        GiftResourceListModel list = response == null ? null : response.getData();
                        if (list != null && list.dm_error == 0) {
                            keep(list);
                        }
                        return list;
                    }
                });
    }

    /** Takes in a fetched list; an empty list means the version held is current. */
    private synchronized void keep(GiftResourceListModel list) {
        if (list.resources == null && list.labels == null) {
            return;
        }
        if (list.resources != null) {
            Map<Integer, GiftResourceModel> fresh = new HashMap<>();
            for (GiftResourceModel model : list.resources) {
                fresh.put(model.id, model);
            }
            resources.putAll(fresh);
            resources.keySet().retainAll(fresh.keySet());
        }
        if (list.labels != null) {
            Map<Integer, GiftLabelResourceModel> fresh = new HashMap<>();
            for (GiftLabelResourceModel label : list.labels) {
                fresh.put(label.id, label);
            }
            labels.putAll(fresh);
            labels.keySet().retainAll(fresh.keySet());
        }
        version = list.version;
    }

    private static class GiftResourceListModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        int version;
        ArrayList<GiftResourceModel> resources;
        ArrayList<GiftLabelResourceModel> labels;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/resource/gift", builder = InkeDefaultURLBuilder.class)
    private static class GiftResourceParam extends ParamEntity {
        String version;
    }
}
