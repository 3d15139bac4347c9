package com.quavatro.cyvozo.user.gift.listener;

import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean;

import java.util.ArrayList;

/**
 * Receives the gifts a user has been given, as loaded by UserGiftLoader.
 */
public interface UserGiftListener {

    void onGiftsLoaded(ArrayList<UserGiftBean> gifts);
}
