/*
 * Keeps one EmojiListModel per room id in a concurrent map. loadEmojiList answers from the map
 * when it holds the room; otherwise it falls through to reloadEmojiList. reloadEmojiList requests
 * the list and, inside map, stores a successful answer under the room id before emitting it. A
 * failed answer throws inside map, reaches subscribers as onError and leaves the map unchanged.
 */
package com.quavatro.cyvozo.stack;

import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.req.EmojiListModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * The emoji walls of rooms ("App_HOST/api/emoji/list"): the first load of a room's wall is kept,
 * a reload asks the server again, and {@link #clear()} drops what is kept.
 */
public final class EmojiDataManager {
    private static final EmojiDataManager INSTANCE = new EmojiDataManager();

    /**
     * ConcurrentHashMap rejects null keys, which is why a null liveId is never looked up or
     * stored; every load for it goes to the server.
     */
    private final Map<String, EmojiListModel> cache = new ConcurrentHashMap<>();

    private EmojiDataManager() {
    }

    public static EmojiDataManager getInstance() {
        return INSTANCE;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/emoji/list", builder = InkeDefaultURLBuilder.class)
    private static class EmojiListParams extends ParamEntity {
        String live_id;
    }

    public Observable<EmojiListModel> loadEmojiList(String liveId) {
        EmojiListModel kept = liveId == null ? null : cache.get(liveId);
        if (kept != null) {
            // Emits the kept model at once, with no request.
            return Observable.just(kept);
        }
        return reloadEmojiList(liveId);
    }

    public Observable<EmojiListModel> reloadEmojiList(final String liveId) {
        EmojiListParams params = new EmojiListParams();
        params.live_id = liveId;
        return HttpWorkerWrapper.get(params, new HttpResponse<>(EmojiListModel.class), null, (byte) 0)
                .map(response -> {
                    EmojiListModel model = response.getData();
                    // Three checks must all pass: the response's own isSuccess flag, a non-null
                    // body model, and the model's isSuccess().
                    if (!response.isSuccess || model == null || !model.isSuccess()) {
                        throw new IllegalStateException("emoji list failed for room " + liveId);
                    }
                    if (liveId != null) {
                        // A reload replaces any older entry for the room.
                        cache.put(liveId, model);
                    }
                    return model;
                });
    }

    /**
     * After clearing, the next load of each room requests it again.
     */
    public void clear() {
        cache.clear();
    }
}
