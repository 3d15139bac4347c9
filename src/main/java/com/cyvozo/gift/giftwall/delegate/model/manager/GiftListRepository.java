package com.cyvozo.gift.giftwall.delegate.model.manager;

import com.cyvozo.gift.giftwall.delegate.GiftListContract;
import com.cyvozo.gift.giftwall.delegate.model.GiftListModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The gift wall's gifts of one room (an empty room id: a chat) for one sender, from the server.
 * A failed answer gives null (the presenter drops it). The server's default selection is kept
 * under request.cacheKey, the key the wall reads its default gift from.
 */
public class GiftListRepository implements GiftListContract.GiftListSource {
    private static final String DEFAULT_SELECT_KEY = "default_select_gift_id";

    public final GiftListRequest request;

    /**
     * The wall's builder names its values this way: roomId is where the wall is opened from (its
     * track name), columnCount the receiver's uid and senderId the room's id (empty in a chat).
     */
    public GiftListRepository(String roomId, int columnCount, String senderId) {
        String liveId = senderId == null ? "" : senderId;
        this.request = new GiftListRequest(liveId, columnCount, DEFAULT_SELECT_KEY);
    }

    @Override
    public Observable<GiftListModel> fetchGiftList(GiftListRequest request) {
        GiftListParam param = new GiftListParam();
        param.liveid = request.liveId;
        param.uid = request.uid;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(GiftListModel.class), null, (byte) 0)
                .map(response -> response != null && response.isSuccess() ? response.getData() : null);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/gift/gift_list", builder = InkeDefaultURLBuilder.class)
    static class GiftListParam extends ParamEntity {
        String liveid;
        int uid;
    }
}
