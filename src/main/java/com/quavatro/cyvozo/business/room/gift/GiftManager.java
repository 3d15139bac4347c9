package com.quavatro.cyvozo.business.room.gift;

import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;

/** Sends gifts that do not come from the gift wall (e.g. asked for by a web page). */
public final class GiftManager {

    private GiftManager() {
    }

    public static void sendGift(GiftSendRequest request) {
        RoomGiftApi.sendGift(request);
    }
}
