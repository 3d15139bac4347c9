package com.cyvozo.gift.giftwall.delegate.model.manager;

/**
 * Asks for the gift list of a room (or of a chat, with an empty room id) for one sender. The
 * list is cached under cacheKey.
 */
public class GiftListRequest {

    public final String liveId;

    public final int uid;

    public final String cacheKey;

    public GiftListRequest(String liveId, int uid, String cacheKey) {
        this.liveId = liveId;
        this.uid = uid;
        this.cacheKey = cacheKey;
    }
}
