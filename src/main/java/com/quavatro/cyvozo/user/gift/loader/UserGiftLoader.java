package com.quavatro.cyvozo.user.gift.loader;

import com.quavatro.cyvozo.business.user.account.UserProfileRepository;
import com.quavatro.cyvozo.user.gift.listener.UserGiftListener;
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Loads the gifts a user has received (the profile's gift list) and hands them to the listener;
 * a failed request hands over an empty list. release() drops a request still running.
 */
public class UserGiftLoader {

    private UserGiftListener listener;
    private Subscription subscription;

    public UserGiftLoader(UserGiftListener listener) {
        this.listener = listener;
    }

    public void load(int uid) {
        release();
        subscription = UserProfileRepository.fetchGifts(uid).subscribe(
                list -> deliver(list == null ? new ArrayList<UserGiftBean>() : new ArrayList<UserGiftBean>(list)),
                throwable -> deliver(new ArrayList<UserGiftBean>()));
    }

    private void deliver(ArrayList<UserGiftBean> gifts) {
        if (listener != null) {
            listener.onGiftsLoaded(gifts);
        }
    }

    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }
}
