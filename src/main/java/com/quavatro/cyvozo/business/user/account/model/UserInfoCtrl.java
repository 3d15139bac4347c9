/*
 * Wraps the account and relation HTTP endpoints: follow and unfollow, following and fan lists,
 * profile fetch and update, relation lookup, intimacy value, the accompany toggle and the visitor
 * count. Each call fills a ParamEntity subclass whose ApiRequest annotation names the endpoint,
 * sends it through HttpWorkerWrapper or HttpClient, and returns an rx Observable; some wrappers
 * subscribe themselves so the request starts at once. A static map keyed by prefix plus user id
 * caches relation models: the relation lookups fill it, follow and unfollow success rewrite its
 * relation string, and clearUserRelationCache drops one entry. Portrait updates share a static
 * LoadingDialog that updateUserPortrait shows and ChangeUserInfoCallback dismisses.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.entity.ToggleAccompanyStatusResult;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.account.entity.VisitorRecordModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.FollowStateEvent;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserIntimateModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import rx.Observable;

public class UserInfoCtrl implements UserService {
    /**
     * Joined with the user id by getUserRelationCacheKey, so id 42 gives the key
     * "USER_RELATION_PREFIX42".
     */
    private static final String USER_RELATION_PREFIX = "USER_RELATION_PREFIX";
    /**
     * Preference key for a running count that followUser raises by one on every call.
     */
    private static final String FOLLOW_USER_TIMES = "follow_user_times";
    /**
     * Shared by all portrait updates; a later updateUserPortrait call replaces the reference, so
     * ChangeUserInfoCallback dismisses whichever dialog was created last.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Holder idiom: the single instance is built when HolderClass is first touched, on the first
     * call here.
     */
    public static UserInfoCtrl getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * start and count select a page of the followings of user id; the response goes to handler as
     * well as to the returned Observable.
     */
    public static Observable<HttpResponse<UserFollowingOrFanListModel>> getFollowings(int id, int start, int count, HttpCallback<HttpResponse<UserFollowingOrFanListModel>> handler) {
        FollowsRequestParams request = new FollowsRequestParams();
        request.id = id;
        request.start = start;
        request.count = count;
        return HttpWorkerWrapper.get(request, new HttpResponse(UserFollowingOrFanListModel.class), handler, (byte) 0);
    }

    /**
     * Same paging as getFollowings, but against the fans endpoint.
     */
    public static Observable<HttpResponse<UserFollowingOrFanListModel>> getFans(int id, int start, int count, HttpCallback<HttpResponse<UserFollowingOrFanListModel>> handler) {
        UserFansRequestParams req = new UserFansRequestParams();
        req.id = id;
        req.start = start;
        req.count = count;

        return HttpWorkerWrapper.get(req, new HttpResponse(UserFollowingOrFanListModel.class), handler, (byte) 0);
    }

    public static void followUser(UserModel userModel) {
        followUser(userModel, null);
    }

    /**
     * The counter is raised and committed before the request is sent, so it counts attempts,
     * including ones that later fail. The request is subscribed here, so the caller gets no
     * Observable back.
     */
    public static void followUser(UserModel userModel, final UserService.UserFollowCallback followCallback) {

        // Read, increment, write: a stored 0 becomes 1, a stored 4 becomes 5.
        int count = PreferenceStore.getInstance().getInt(FOLLOW_USER_TIMES, 0);
        PreferenceStore.getInstance().putInt(FOLLOW_USER_TIMES, ++count);
        PreferenceStore.getInstance().commit();

        followUserHttp(userModel, followCallback).subscribe(new DefaultSubscriber("UserInfoCtrl.followUser()"));
    }

    /**
     * Same request and callbacks as followUser, including the failure toasts in followUserHttp,
     * but the follow counter is not touched.
     */
    @Override
    public void followUserNoTip(UserModel userModel, UserService.UserFollowCallback followCallback) {
        followUserHttp(userModel, followCallback)
                .subscribe(new DefaultSubscriber("UserInfoCtrl.followUserNoTip()"));
    }

    /**
     * Null-safe wrapper so every follow or unfollow path can report its start without checking the
     * listener.
     */
    private static void onStart(final UserService.UserFollowCallback listener) {
        if (listener != null) {
            listener.onStart();
        }
    }


    /**
     * listener.onStart runs synchronously, before the request is built; followUser and
     * followUserNoTip subscribe to the returned Observable to send it.
     */
    public static Observable<HttpResponse<UserRelationModel>> followUserHttp(final UserModel userModel,
                                                                 final UserService.UserFollowCallback listener) {
        onStart(listener);

        HttpCallback handler = new HttpCallback<HttpResponse<UserRelationModel>>() {
            public void onSuccess(HttpResponse<UserRelationModel> responseModel) {
                String key = getUserRelationCacheKey(userModel.id);
                // When a cached relation exists its string is recomputed by
                // ClipboardUtil.updateRelation with true and copied onto userModel; otherwise
                // userModel is set to "following" directly.
                UserRelationModel userRelationModel = mUserRelationCache.get(key);
                if (userRelationModel != null) {
                    userRelationModel.relation = ClipboardUtil.updateRelation(userRelationModel.relation, true);
                    userModel.relation = userRelationModel.relation;
                } else {
                    userModel.relation = "following";
                }

                // Broadcasts event 50102 with the user id and "follow" so EventCenter listeners
                // can refresh.
                EventCenter.getInstance().sendEvent(50102, 0, userModel.id, RelationChangeStatus.FOLLOW);

                // The same change also goes out on the greenrobot EventBus for subscribers that
                // listen for FollowStateEvent.
                EventBus.getDefault().post(new FollowStateEvent(true,userModel));

                if (listener != null) {
                    listener.onFollowStatus(true);
                }

                UserFollowingOrFanModel data = new UserFollowingOrFanModel();
                data.relation = "following";
                // data.user is the same object as userModel, so the next line also sets
                // userModel.relation to "following", replacing any value copied from the cache
                // above.
                data.user = userModel;
                data.user.relation = "following";
                FollowManager.getInstance().addFollow(data);
            }

            public void onFail(int errCode, String err) {

                if (listener != null) {
                    listener.onFail();
                }

                // Stays false unless the server answers 1503, the one failure reported as
                // followed.
                boolean isFollowed = false;

                // Codes 0 and 1104 show no toast; 1501 and 1502 show the server text; 1503 shows
                // it and sets isFollowed; any other code drops the server text and shows the
                // ErrorMessages text only when that is non-empty.
                if (0 != errCode && 1104 != errCode) {
                    if (1501 == errCode) {
                        ToastDispatcher.show(err);
                    } else if (1502 == errCode) {
                        ToastDispatcher.show(err);
                    } else if (1503 == errCode) {
                        isFollowed = true;
                        ToastDispatcher.show(err);
                    } else {
                        err = ErrorMessages.getMessage(errCode);

                        if (!TextUtils.isEmpty(err)) {
                            ToastDispatcher.show(err);
                        }
                    }
                }

                // With errCode 0 the listener only gets onFail; every other code is also followed
                // by onFollowStatus, so 1503 reports true and, for example, 1501 reports false.
                if (0 != errCode && listener != null) {
                    listener.onFollowStatus(isFollowed);
                }
            }
        };
        // Only the target user id goes in the request body.
        FollowReqParam req = new FollowReqParam();
        req.id = userModel.id;
        return HttpWorkerWrapper.post(req, new HttpResponse<>(UserRelationModel.class), handler, (byte) 0);
    }

    public void unfollowUser(UserModel userModel) {
        unfollowUser(userModel, null);
    }

    /**
     * Subscribes immediately, so the request is sent and results reach only followback.
     */
    public void unfollowUser(final UserModel userModel, final UserService.UserFollowCallback followback) {

        unfollowUserHttp(userModel, followback)
                .subscribe(new DefaultSubscriber("UserInfoCtrl.unfollowUser() error"));
    }

    /**
     * Mirrors followUserHttp: onStart first, then a posted request whose callback updates the
     * cache, listeners and FollowManager.
     */
    public static Observable<HttpResponse<BaseModel>> unfollowUserHttp(final UserModel userModel,
                                                                        final UserService.UserFollowCallback listener) {
        onStart(listener);
        HttpCallback handler = new HttpCallback<HttpResponse<BaseModel>>() {
            public void onSuccess(HttpResponse<BaseModel> responseModel) {
                // 更新本地缓存
                String key = getUserRelationCacheKey(userModel.id);
                UserRelationModel userRelationModel = mUserRelationCache.get(key);
                // Only the cached entry is changed; unlike the follow path, userModel.relation is
                // left as it was.
                if (userRelationModel != null) {
                    userRelationModel.relation = ClipboardUtil.updateRelation(userRelationModel.relation, false);
                }
                if (listener != null) {
                    listener.onFollowStatus(false);
                }
                EventCenter.getInstance().sendEvent(50102, 0, userModel.id, RelationChangeStatus.UNFOLLOW);

                EventBus.getDefault().post(new FollowStateEvent(false,userModel));

                // Keeps FollowManager's local list in step with the server after the unfollow
                // succeeds.
                FollowManager.getInstance().removeFollow(userModel.id);
            }

            public void onFail(int errCode, String err) {

                if (listener != null) {
                    listener.onFail();
                }

                // Defaults to true: a failed unfollow is reported as still followed unless the
                // code says otherwise.
                boolean isFollowed = true;

                // 0 and 1104 report not followed with no toast; 1502 shows nothing and keeps true;
                // other codes toast the ErrorMessages text, falling back to the server text when
                // that is empty.
                if (0 == errCode || 1104 == errCode) {
                    isFollowed = false;
                } else if (1502 != errCode) {
                    String message = ErrorMessages.getMessage(errCode);

                    ToastDispatcher.show(!TextUtils.isEmpty(message) ? message : err);
                }

                // For example errCode 1104 yields onFail then onFollowStatus(false), while errCode
                // 0 yields only onFail.
                if (0 != errCode && listener != null) {
                    listener.onFollowStatus(isFollowed);
                }
            }
        };

        UnfollowReqParam req = new UnfollowReqParam();
        req.id = userModel.id;
        return HttpWorkerWrapper.post(req, new HttpResponse<>(BaseModel.class), handler, (byte) 0);
    }

    public static Observable<HttpResponse<UserResultModel>> getUserInfo(HttpCallback<HttpResponse<UserResultModel>> callback, int userId, int roomId) {
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = userId;
        // Requests the album and intimacy data; with_skill keeps its default of 1 from
        // UserInfoReqParam.
        param.with_album = true;
        param.with_intimate = 1;

        HttpResponse model = new HttpResponse<>(UserResultModel.class);
        // Without a caller callback the reply goes to RefreshUserInfoCallback, which stores the
        // returned user in UserManager.
        if (callback == null) {
            return HttpWorkerWrapper.get(param, model, new RefreshUserInfoCallback(), (byte) 0);
        }
        return HttpWorkerWrapper.get(param, model, callback, (byte) 0);
    }

    public static Observable<HttpResponse<UserResultModel>> getUserInfo(HttpCallback<HttpResponse<UserResultModel>> callback, int userId) {
        // Delegates with roomId 0.
        return getUserInfo(callback, userId, 0);
    }

    /**
     * Fetches the relation counts of userId; callback receives the parsed UserNumrelationsModel
     * response.
     */
    public static Observable<HttpResponse<UserNumrelationsModel>> getRelationNum(HttpCallback<HttpResponse<UserNumrelationsModel>> callback, int userId) {

        RelationNumReqParam para = new RelationNumReqParam();
        para.id = userId;
        return HttpWorkerWrapper.get(para, new HttpResponse(UserNumrelationsModel.class), callback, (byte) 0);
    }

    /**
     * Posts to the same update_info endpoint as updateUserProfile, but with the narrower
     * UpdateUserInfoParam, which has no album, emotion, hometown, profession or optype fields.
     */
    @Override
    public Observable<HttpResponse<BaseModel>> updateUserInfo(HttpCallback<HttpResponse<BaseModel>> handler, String nick, Integer gender, String portrait, Integer verified, String verified_reason, String location, String description, String birth) {

        UpdateUserInfoParam param = new UpdateUserInfoParam();

        param.nick = nick;
        param.gender = gender;
        param.portrait = portrait;
        param.verified = verified;
        param.verified_reason = verified_reason;
        param.location = location;
        param.description = description;
        param.birth = birth;

        return HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), handler, (byte) 0);
    }

    @Override
    public void getUserRelation(final UserService.RelationCallback outHandler, int id) {

        // Cache first, then network: a cached relation is delivered at once and the server reply
        // is delivered again, so outHandler may see onRelation twice.
        final String cacheKey = getUserRelationCacheKey(id);
        UserRelationModel result = mUserRelationCache.get(cacheKey);
        if (result != null && outHandler != null) {
            outHandler.onRelation(result);
        }
        HttpCallback handler = new HttpCallback<HttpResponse<UserRelationModel>>() {
            @Override
            public void onSuccess(HttpResponse<UserRelationModel> responseModel) {
                final UserRelationModel data = responseModel.getData();
                // A reply without data triggers no callback and leaves the cached entry as it was.
                if (data == null) {
                    return;
                }
                if (outHandler != null) {
                    outHandler.onRelation(data);
                }
                // The fresh server model replaces the cached one only after outHandler has seen
                // it.
                mUserRelationCache.put(cacheKey, data);

            }

            @Override
            public void onFail(int errCode, String err) {
                if (outHandler != null) {
                    outHandler.onRelationFail(errCode, err);
                }
            }
        };

        GetUserRelationParam param = new GetUserRelationParam();
        // This endpoint takes the id as a string, unlike the int ids of the other requests.
        param.id = String.valueOf(id);
        HttpResponse model = new HttpResponse<>(UserRelationModel.class);
        HttpClient.getInstance(ResourceUtils.getContext())
                .request(param, model, handler, (byte) 0)
                .subscribe();
    }

    /**
     * No callback is passed; the Observable maps each response to the nested data field of the
     * UserIntimateModel it carries.
     */
    @Override
    public Observable<UserIntimateModel.IntimateValue> getIntimateValue(int uid, int touid) {
        GetIntimateParam param = new GetIntimateParam();
        param.uid1 = uid;
        param.uid2 = touid;
        ApiResponse<UserIntimateModel> model = new ApiResponse<>(UserIntimateModel.class);
        return HttpClient.getInstance(ResourceUtils.getContext())
                .request(param, model, null, (byte) 0)
                .map(response -> response.getData().data);
    }

    /**
     * Asks the server for the relation to user id without reading the cache; the reply is
     * delivered to callback and also replaces the cached entry.
     */
    public static Observable<DataResponse<UserRelationModel>> getUserRelationWithoutCache(final int id, HttpCallback<DataResponse<UserRelationModel>> callback) {
        GetUserRelationParam param = new GetUserRelationParam();
        param.id = String.valueOf(id);
        DataResponse<UserRelationModel> model = new DataResponse<>(UserRelationModel.class);
        // doOnNext runs for each emitted response before downstream subscribers see it, writing
        // non-null data into the same cache getUserRelation reads.
        return HttpClient.getInstance(ResourceUtils.getContext())
                .request(param, model, callback, (byte) 0)
                .doOnNext(response -> {
                    if (response != null && response.getData() != null) {
                        mUserRelationCache.put(getUserRelationCacheKey(id), response.getData());
                    }
                });
    }

    /** Forgets the cached relation to user id, so the next getUserRelation asks the server first. */
    public static void clearUserRelationCache(int id) {
        mUserRelationCache.remove(getUserRelationCacheKey(id));
    }

    /**
     * Single place that forms cache keys, so lookups, writes and removals agree.
     */
    private static String getUserRelationCacheKey(int id) {
        return USER_RELATION_PREFIX + id;
    }

    /**
     * Plain static HashMap shared by every caller; entries stay until clearUserRelationCache
     * removes them or a new reply overwrites them.
     */
    private static HashMap<String, UserRelationModel> mUserRelationCache = new HashMap<String, UserRelationModel>();

    /**
     * Follows the creator of the current live room when a user is logged in.
     */
    public static void followClick(String where, Context context) {

        // Each guard returns silently: no context, no login, no user, or no current live room or
        // creator all end with no request.
        if (context == null) {
            return;
        }

        if (!UserManager.getInstance().checkLogin(context)) {
            return;
        }


        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        if (RoomManager.ins().currentLive == null || RoomManager.ins().currentLive.creator == null) {
            return;
        }
        // Goes through followUser, so the follow counter rises; only a failure has a visible
        // effect, a toast with the follow_fail string.
        followUser(RoomManager.ins().currentLive.creator, new UserService.UserFollowCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFollowStatus(boolean isFollowed) {

            }

            @Override
            public void onFail() {
                ToastDispatcher.show(ResourceUtils.getString(R.string.follow_fail));
            }
        });
    }

    /**
     * Static nested holder that backs getImpl.
     */
    private static final class HolderClass {
        private static final UserInfoCtrl INSTANCE = new UserInfoCtrl();
    }

    public static Observable<HttpResponse<UserModifyResult>> updateUserProfile(
            HttpCallback<HttpResponse<UserModifyResult>> handler,
            String nick, int gender, String profession,
            int verified, String verified_reason, String location, String description, String birth,
            String emotion_status, String hometown) {
        // The private overload takes profession after hometown, so the public arguments are
        // reordered here; portrait, both albums and optype are passed as null.
        return updateUserProfile(handler, nick, gender, verified,
                verified_reason, location, description, birth,emotion_status,hometown,profession, null, null,null, null);
    }

    public static Observable<HttpResponse<UserModifyResult>> updateUserProfile( String nick, int gender, String profession,
            int verified, String verified_reason, String location, String description, String birth,
            String emotion_status, String hometown) {
        // Uses a ChangeUserInfoCallback without a loading dialog, so success updates UserManager
        // and failure only toasts.
        return updateUserProfile(new ChangeUserInfoCallback(null, false, null), nick, gender, verified,
                verified_reason, location, description, birth,emotion_status,hometown,profession, null, null,null, null);
    }

    public static void updateUserPortrait(Context context, boolean needLoadingDialog, String hintText, String portrait,String album1,String album2,String optype) {
        // Returns with a toast only when portrait and both album values are all empty; one
        // non-empty value is enough to proceed.
        if (TextUtils.isEmpty(portrait) && TextUtils.isEmpty(album1) && TextUtils.isEmpty(album2)) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_empty_portrait_url));
            return;
        }

        // The dialog is kept in the static field so ChangeUserInfoCallback can dismiss it; an
        // empty hintText falls back to the userhome_updating_userinfo string.
        if (needLoadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(TextUtils.isEmpty(hintText) ? ResourceUtils.getString(R.string.userhome_updating_userinfo) : hintText);
            loadingDialog.show();
        }

        // -1 for gender and verified leaves those fields unset, and a null description makes the
        // caller's optype the one sent; the request is subscribed here.
        updateUserProfile(new ChangeUserInfoCallback(context, needLoadingDialog, hintText), null, -1, -1,
                null, null, null, null,null, null, null, portrait ,album1,album2,optype).subscribe();

    }


    public static void updateUserPortrait(HttpCallback<HttpResponse<UserModifyResult>> callback, String portrait,String optype) {
        // Only portrait is checked here, since this overload sends no album values.
        if (TextUtils.isEmpty(portrait)) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_empty_portrait_url));
            return;
        }


        updateUserProfile(callback, null, -1, -1,
                null, null, null, null,null, null, null, portrait,null,null,optype).subscribe();

    }

    /**
     * Fields left null by the caller are passed as null; gender and verified use -1 to mean not
     * set, leaving their Integer fields null.
     */
    private static Observable<HttpResponse<UserModifyResult>> updateUserProfile(
            HttpCallback<HttpResponse<UserModifyResult>> handler,
            String nick, int gender,
            int verified, String verified_reason, String location, String description, String birth,String emotion,String hometown,String profession, String portrait,String album1,String album2,String optype) {

        UpdateUserProfileParam param = new UpdateUserProfileParam();

        param.nick = nick;
        if(nick != null) {
            param.optype = "set";
        }
        if (-1 != gender) {
            param.gender = gender;
        }
        param.portrait = portrait;
        if (-1 != verified) {
            param.verified = verified;
        }
        param.verified_reason = verified_reason;
        param.location = location;
        param.description = description;
        param.birth = birth;
        param.emotion = emotion;
        param.hometown = hometown;
        param.profession = profession;
        param.portrait = portrait;

        param.album1 = album1;
        param.album2 = album2;
        // optype is settled here whatever was set earlier: description "" gives "del", any other
        // non-null description gives "set", and null description sends the caller's optype as
        // given, for example null from the public profile overloads.
        if (description != null) {
            if (description.equals("")) {
                param.optype = "del";
            } else {
                param.optype = "set";
            }
        } else {
            param.optype = optype;
        }

        return HttpWorkerWrapper.post(param, new HttpResponse<>(UserModifyResult.class), handler, (byte) 0);
    }

    /**
     * Annotation supplies the path and URL builder used when HttpWorkerWrapper sends this
     * parameter object.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/info", builder = InkeDefaultURLBuilder.class)
    private static class UserInfoReqParam extends ParamEntity {
        public int id;
        public boolean with_album = true;
        /**
         * Not set by getUserInfo, so every user info request carries this default of 1.
         */
        public int with_skill = 1;
        public int with_intimate = 0;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/unfollow", builder = InkeDefaultURLBuilder.class)
    public static class UnfollowReqParam extends ParamEntity {
        public int id;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/follow", builder = InkeDefaultURLBuilder.class)
    public static class FollowReqParam extends ParamEntity {
        public int id;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/fans", builder = InkeDefaultURLBuilder.class)
    private static class UserFansRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/followings", builder = InkeDefaultURLBuilder.class)
    private static class FollowsRequestParams extends ParamEntity {
        int id;
        int start;
        int count;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/numrelations", builder = InkeDefaultURLBuilder.class)
    private static class RelationNumReqParam extends ParamEntity {
        public int id;
    }

    /**
     * Same endpoint as UpdateUserInfoParam; the extra album, emotion, hometown, profession and
     * optype fields belong to the profile and portrait updates.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/update_info", builder = InkeDefaultURLBuilder.class)
    private static class UpdateUserProfileParam extends ParamEntity {
        public String nick;
        public Integer gender;
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;
        public String birth;
        public String emotion;
        public String hometown;
        public String profession;
        public String album1;
        public String album2;
        public String optype;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/update_info", builder = InkeDefaultURLBuilder.class)
    private static class UpdateUserInfoParam extends ParamEntity {
        public String nick;
        public Integer gender;
        public String portrait;
        public Integer verified;
        public String verified_reason;
        public String location;
        public String description;
        public String birth;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/relation", builder = InkeDefaultURLBuilder.class)
    public static class GetUserRelationParam extends ParamEntity {
        public String id;
    }

    /**
     * Default callback for getUserInfo when the caller passes none.
     */
    private static class RefreshUserInfoCallback implements HttpCallback<HttpResponse<UserResultModel>> {

        @Override
        public void onSuccess(final HttpResponse<UserResultModel> responseModel) {

            if (responseModel == null) {
                return;
            }
            // modify local data success
            final UserResultModel model = responseModel.getData();
            if (model == null) {
                return;
            }

            // A reply whose data has no user still sends event 50103.
            if (model.user != null) {
                UserManager.getInstance().updateUser(model.user);
            }
            EventCenter.getInstance().sendEvent(50103, 1, 0, null);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Whatever the code or message, the toast below shows the same fixed text.
            if (TextUtils.isEmpty(errMsg) && StringUtils.isEmpty(ErrorMessages.getMessage(errCode))) {
                errMsg = ResourceUtils.getString(R.string.operation_failure);
            }

            ToastDispatcher.show("数据请求失败，请稍后再试～");

        }
    }

    /**
     * Only the dialog flag is kept; context and hintText are accepted but not stored.
     */
    private static class ChangeUserInfoCallback implements HttpCallback<HttpResponse<UserModifyResult>> {

        private boolean needLoadingDialog = false;

        public ChangeUserInfoCallback(Context context, boolean needLoadingDialog, String hintText) {
            this.needLoadingDialog = needLoadingDialog;
        }

        @Override
        public void onSuccess(final HttpResponse<UserModifyResult> responseModel) {
            // Dismissed before the null checks, so the dialog closes even when the reply carries
            // no data.
            if (needLoadingDialog) {
                ClipboardUtil.dismiss(loadingDialog);
            }
            if (responseModel == null) {
                return;
            }
            // modify local data success
            final UserModifyResult model = responseModel.getData();
            if (model == null) {
                return;
            }

            UserModel userModel = model.getUser();
            if (userModel != null) {
                UserManager.getInstance().updateUser(userModel);
            }
            EventCenter.getInstance().sendEvent(50103, 1, 0, null);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Code 982 always uses the userhome_sensitive_word_error string; otherwise server text
            // is kept when non-empty, then the ErrorMessages text, then operation_failure.
            if (982 == errCode) {
                errMsg = ResourceUtils.getString(R.string.userhome_sensitive_word_error);
            } else if (TextUtils.isEmpty(errMsg)) {
                errMsg = ErrorMessages.getMessage(errCode);
                if (StringUtils.isEmpty(errMsg)) {
                    errMsg = ResourceUtils.getString(R.string.operation_failure);
                }
            }

            ToastDispatcher.show(errMsg);
            // The dialog is closed after the toast is shown, on every failure path.
            if (needLoadingDialog) {
                ClipboardUtil.dismiss(loadingDialog);
            }
        }
    }

    /**
     * String passed as the last argument of event 50102 to say which way the relation changed.
     */
    private static final class RelationChangeStatus {
        public static final String FOLLOW = "follow";
        public static final String UNFOLLOW = "unfollow";
    }

    /**
     * Uses InkeURLBuilder rather than the InkeDefaultURLBuilder of the other user requests.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/intimate_exp_get", builder = InkeURLBuilder.class)
    private static class GetIntimateParam extends ParamEntity {
        public int uid1;
        public int uid2;
    }

    /**
     * Carries no fields; the request consists of the endpoint alone.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/accompany/turn_order_switch", builder = InkeURLBuilder.class)
    private static class UpdateAccompanyStatusParam extends ParamEntity {
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/get_visitor_num", builder = InkeURLBuilder.class)
    private static class GetVisitorRecordParam extends ParamEntity {
    }

    /**
     * No callback is passed; results reach the caller only through the Observable, mapped to the
     * response data.
     */
    public static Observable<ToggleAccompanyStatusResult> toggleAccompanyStatus() {
        return HttpWorkerWrapper.post(
                new UpdateAccompanyStatusParam(),
                new ApiResponse<>(ToggleAccompanyStatusResult.class),null, (byte) 0
        ).map(ApiResponse::getData);
    }

    /**
     * Same pattern as toggleAccompanyStatus, but sent as a GET and mapped to the visitor record
     * data.
     */
    public static Observable<VisitorRecordModel> getVisitorRecordNum() {
        return HttpWorkerWrapper.get(
                new GetVisitorRecordParam(),
                new ApiResponse<>(VisitorRecordModel.class),null, (byte) 0
        ).map(ApiResponse::getData);
    }
}
