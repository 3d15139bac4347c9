package com.cyvozo.gift.giftwall.delegate.model.manager;

import com.cyvozo.gift.giftwall.delegate.GiftListContract;
import com.cyvozo.gift.giftwall.delegate.model.GiftListModel;

import rx.Observable;

/**
 * Loads gift lists outside a gift wall (the chat's gift bar) from the gift-list endpoint. A failed
 * answer gives null.
 */
public class GiftListManager {

    private static final GiftListManager INSTANCE = new GiftListManager();

    private final GiftListContract.GiftListSource source = new GiftListRepository("", 0, "");

    public static GiftListManager getInstance() {
        return INSTANCE;
    }

    private GiftListManager() {
    }

    public Observable<GiftListModel> loadGiftList(GiftListRequest request) {
        return source.fetchGiftList(request);
    }
}
