package com.quavatro.cyvozo.user.room.presenter;

import com.quavatro.cyvozo.business.user.account.UserProfileRepository;
import com.quavatro.cyvozo.user.room.view.RelationRoomListener;

import rx.Subscription;

/**
 * Loads the room a user is in now and hands it to the view; a failed request hands null (not in a
 * room). release() drops a request still running.
 */
public class RelationRoomPresenter {

    private final RelationRoomListener view;
    private Subscription subscription;

    public RelationRoomPresenter(RelationRoomListener view) {
        this.view = view;
    }

    public void loadRelationRoom(int uid) {
        release();
        subscription = UserProfileRepository.fetchLiveRoom(uid).subscribe(
                data -> view.setRelationRoomView(data),
                throwable -> view.setRelationRoomView(null));
    }

    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }
}
