package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.IUserHomeModel;
import com.quavatro.cyvozo.business.user.account.model.UserHomeModelImpl;
import com.quavatro.cyvozo.business.user.account.ui.view.UserHomeCallback;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of another user's home page: loads the user, the relation and the blacklist state
 * through UserHomeModelImpl and hands the results to the page while it is active.
 */
public class UserHomePresenter {

    private final IUserHomeModel model;
    private UserHomeCallback view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean active = true;
    private boolean pending;

    public UserHomePresenter(UserModel user, UserHomeCallback view) {
        this.view = view;
        this.model = new UserHomeModelImpl(user, this);
    }

    public UserModel getUser() {
        return model.getUserModel();
    }

    public int getUserId() {
        return model.getUserId();
    }

    /** The loaded user replaces the shown one. */
    public void setUser(UserModel user) {
        model.setUserModel(user);
        if (active && view != null) {
            view.setData(user);
        }
    }

    public void loadUserInfo() {
        subscriptions.add(model.getUserInfo()
                .subscribe(new DefaultSubscriber<>("UserHomePresenter#loadUserInfo")));
    }

    /** Blacklist state between the viewer and the user shown. */
    public void loadExtraData() {
        if (model.isMySelf()) {
            return;
        }
        subscriptions.add(model.getStateBlackList()
                .subscribe(new DefaultSubscriber<>("UserHomePresenter#loadExtraData")));
    }

    /** Asks the server again for the viewer's relation to the user shown. */
    public void refreshData() {
        if (model.isMySelf()) {
            return;
        }
        model.clearUserRelationCache();
        model.getUserRelationWithoutCache();
    }

    /** True when the user shown follows the viewer. */
    public boolean getRelation() {
        return model.isBeFollow();
    }

    public boolean isBlacklisted() {
        return model.isHasLaHei();
    }

    public void setBlacklisted(boolean blacklisted) {
        model.setHasLaHei(blacklisted);
    }

    public void setDefriended(boolean defriended) {
        model.setBeLaHeied(defriended);
    }

    public void setFollowing(boolean following) {
        model.getUserModel().isFollowing = following;
        if (active && view != null) {
            view.setUserHomeTextByRelation(following);
        }
    }

    public void followUser(UserModel user) {
        model.followUser(user);
    }

    public void unfollowUser(UserModel user) {
        model.unfollowUser(user);
    }

    public boolean isPending() {
        return pending;
    }

    public void clearPending() {
        pending = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** A private chat opened from this page. */
    public void trackChat() {
        TrackMessEnter messageEnter = new TrackMessEnter();
        messageEnter.obj_uid = String.valueOf(getUserId());
        messageEnter.enter = "otheruc";
        Trackers.sendTrackData(messageEnter);
    }

    public void release() {
        subscriptions.clear();
        view = null;
    }
}
