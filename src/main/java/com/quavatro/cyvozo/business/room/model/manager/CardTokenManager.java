package com.quavatro.cyvozo.business.room.model.manager;

/**
 * Holds the token of the room card the user last entered a room through; the room quit event
 * carries it when there is one. Null until a card sets it.
 */
public final class CardTokenManager {

    private static final CardTokenManager INSTANCE = new CardTokenManager();

    public volatile String cardToken;

    private CardTokenManager() {
    }

    public static CardTokenManager getInstance() {
        return INSTANCE;
    }
}
