package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/** The user module's service: following, relations, intimacy and profile updates. */
public interface UserService {

    /** Follows {@code userModel} without showing a toast. */
    void followUserNoTip(UserModel userModel, UserFollowCallback followCallback);

    /** Updates the signed-in user's profile; null arguments are left unchanged. */
    Observable<HttpResponse<BaseModel>> updateUserInfo(HttpCallback<HttpResponse<BaseModel>> handler, String nick, Integer gender,
                                                       String portrait, Integer verified, String verified_reason, String location,
                                                       String description, String birth);

    /** Loads the relation between the signed-in user and {@code id}. */
    void getUserRelation(RelationCallback callback, int id);

    /** The intimacy between two users. */
    Observable<UserIntimateModel.IntimateValue> getIntimateValue(int uid, int touid);

    /** Hears a follow or unfollow request. */
    interface UserFollowCallback {
        /** The request has been sent. */
        default void onStart() {
        }

        /** The request succeeded; {@code followed} is the new state. */
        void onFollowStatus(boolean followed);

        /** The request failed. */
        default void onFail() {
        }
    }

    /**
     * Hears a relation request. The loader calls {@link #onRelation} and {@link #onRelationFail};
     * a listener may take the result under any of the three names, as onRelation hands it on to
     * onSuccess and onSuccess to onRelationLoaded, and a failure under any of four.
     */
    interface RelationCallback {
        default void onRelation(UserRelationModel model) {
            onSuccess(model);
        }

        default void onSuccess(UserRelationModel model) {
            onRelationLoaded(model);
        }

        default void onRelationLoaded(UserRelationModel model) {
        }

        default void onRelationFail(int errCode, String errMsg) {
            onRelationFailed(errCode, errMsg);
        }

        /** A failure, as onRelationFail hands it on (then to onRelationError and onFail). */
        default void onRelationFailed(int errCode, String errMsg) {
            onRelationError(errCode, errMsg);
        }

        default void onRelationError(int errCode, String errMsg) {
            onFail(errCode, errMsg);
        }

        default void onFail(int errCode, String errMsg) {
        }
    }
}
