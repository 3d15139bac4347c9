/*
 * Wraps the profile page's HTTP calls as Rx Observables. Each public method fills a ParamEntity
 * whose annotation names the endpoint, sends it through HttpWorkerWrapper and maps the ApiResponse
 * to a plain value. Blacklist calls turn errors into false and announce every outcome as a
 * BlacklistChangeEvent; a successful block also informs FollowManager. The gift list falls back to
 * a shared list of local placeholder gifts when the server returns none. fetchFriendship instead
 * uses a ServiceFactory API and returns an io.reactivex Observable rather than an rx one.
 */
package com.quavatro.cyvozo.business.user.account;

import android.text.TextUtils;

import com.galleza.android.network.ApiDataResult;
import com.galleza.android.network.RequestOptions;
import com.galleza.android.network.ServiceFactory;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.account.api.FriendshipApi;
import com.quavatro.cyvozo.business.user.account.entity.FriendShipData;
import com.quavatro.cyvozo.business.user.account.entity.OrderNoticeModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.Intimate;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.event.BlacklistChangeEvent;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean;
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftModel;
import com.quavatro.cyvozo.user.room.model.entity.UserRelationRoomModel;

import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;

import de.greenrobot.event.EventBus;


import rx.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心Repository
 */

public class UserProfileRepository {
    /**
     * Five drawable ids, one for each placeholder gift that getDefaultGifts builds when the server
     * list is empty.
     */
    private static int[] DEFAULT_GIFT_RES_IDS = new int[]{
            R.drawable.ic_user_gift_def_1,
            R.drawable.ic_user_gift_def_2,
            R.drawable.ic_user_gift_def_3,
            R.drawable.ic_user_gift_def_4,
            R.drawable.ic_user_gift_def_5,
    };

    public static final Intimate EMPTY_INTIMATE = new Intimate(0,"","",0,"",0L,0,0,"",null,"","",true);

    /**
     * 获取用户信息
     */
    public static Observable<UserModel> fetchUser(final int uid) {
        // Same request as fetchUserInfo, with from_homepage sent as false.
        return fetchUserInfo(uid, false);
    }

    /**
     * 获取用户信息
     */
    public static Observable<UserModel> fetchUserInfo(final int uid, final boolean isFromUserHomepage) {
        UserModelParam request = new UserModelParam();
        request.id = uid;
        request.with_album = true;
        // with_album is set even though it is already the field default; with_skill keeps its
        // default of 1.
        request.from_homepage = isFromUserHomepage;

        // extractUser dereferences the result, so a null result makes the stream end with an error
        // instead of emitting.
        return HttpWorkerWrapper.get(request, new ApiResponse(UserResultModel.class), null, (byte) 0)
                .map(response -> {
                    return extractUser(response);
                });
    }

    private static UserModel extractUser(ApiResponse response) {
        return ((UserResultModel) response.getResult()).user;
    }

    /**
     * The annotation supplies the URL builder and endpoint for this request; the fields carry its
     * parameters.
     */
    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/user/info")
    private static class UserModelParam extends ParamEntity {
        public int id;
        public boolean with_album = true;
        public int with_skill = 1;
        public boolean from_homepage = false;
    }


    /**
     * 获取用户礼物
     */
    public static Observable<List<UserGiftBean>> fetchGifts(final int other_uid) {
        UserGiftsParam request = new UserGiftsParam();
        request.other_uid = other_uid;

        return HttpWorkerWrapper.get(request, new ApiResponse(UserGiftModel.class), null, (byte) 0)
                .map(response -> extractGifts(response));
    }

    /**
     * Any failure reading the result, such as a null model or a wrong type, is swallowed, and a
     * null or empty list is replaced by the five placeholders. On success the stream therefore
     * always emits a non-empty list.
     */
    private static List extractGifts(ApiResponse response) {
        List gifts = null;
        try {
            gifts = ((UserGiftModel) response.getResult()).gift;
        } catch (Exception e) {
            // ignore
        }
        if (gifts == null || gifts.isEmpty()) {
            gifts = getDefaultGifts();
        }
        return gifts;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/gift/user_statistic")
    private static class UserGiftsParam extends ParamEntity {
        public int other_uid;
    }

    /**
     * 取消关注
     */
    public static Observable<ApiResponse<BaseModel>> unfollowUser(final int uid) {
        UserInfoCtrl.UnfollowReqParam request = new UserInfoCtrl.UnfollowReqParam();
        request.id = uid;

        // Emits the raw response; checking whether the unfollow succeeded is left to the
        // subscriber.
        return HttpWorkerWrapper.post(request, new ApiResponse<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * 关注用户
     */
    public static Observable<ApiResponse<UserRelationModel>> followUser(final int uid) {
        UserInfoCtrl.FollowReqParam request = new UserInfoCtrl.FollowReqParam();
        request.id = uid;

        return HttpWorkerWrapper.post(request, new ApiResponse<>(UserRelationModel.class), null, (byte) 0);
    }

    /**
     * 拉取用户黑名单状态
     *
     * @param uid User ID.
     * @return true if the state is "blacklist" or "mutual"; false on error.
     */
    public static Observable<Boolean> fetchBlockState(final int uid) {
        BlockStateParam request = new BlockStateParam();
        // The endpoint takes ids as text, so a single uid is sent as its decimal string; for
        // example, 42 becomes "42".
        request.ids = String.valueOf(uid);

        // onErrorResumeNext comes after map, so network errors and parse failures alike become
        // false, and subscribers never see onError.
        return HttpWorkerWrapper.get(request, new ApiResponse(RootBlackStateModel.class), null, (byte) 0)
                .map(response -> extractBlockState(response))
                .onErrorResumeNext(throwable -> blockStateErrorFallback(throwable));
    }

    private static Boolean extractBlockState(ApiResponse response) {
        // Only the first user entry is read, matching the single id sent; an empty list throws,
        // and the fallback turns that into false.
        String state = ((RootBlackStateModel) response.getResult()).getUser().get(0).state;
        return TextUtils.equals(state, "blacklist")
                || TextUtils.equals(state, "mutual");
    }

    private static Observable blockStateErrorFallback(Throwable throwable) {
        return Observable.just(false);
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/user/blackstat")
    private static class BlockStateParam extends ParamEntity {
        String ids;
    }

    /**
     * 加入黑名单
     */
    public static Observable<Boolean> blockUser(final int uid) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(uid);

        BlockParam request = new BlockParam();
        request.id = ids;
        request.liveid = "";

        // Errors are converted to false before doOnNext, so notifyBlockResult also runs for
        // failures. The event is posted before observeOn hands the result to the main thread.
        return HttpWorkerWrapper.post(request, new ApiResponse<>(BaseModel.class), null, (byte) 0)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(response -> extractBlockResult(response))
                .onErrorResumeNext(throwable -> blockErrorFallback(throwable))
                .doOnNext(result -> notifyBlockResult(uid, result))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private static Boolean extractBlockResult(ApiResponse<BaseModel> response) {
        return response.getResult().isSuccess();
    }

    private static Observable<Boolean> blockErrorFallback(Throwable throwable) {
        return Observable.just(false);
    }

    /**
     * Posts a BlacklistChangeEvent whose first argument differs between success and failure; only
     * a success also updates FollowManager.
     */
    private static void notifyBlockResult(int uid, Boolean success) {
        if (success) {
            EventBus.getDefault().post(new BlacklistChangeEvent(0, uid));
            FollowManager.getInstance().onUserBlocked(uid);
        } else {
            EventBus.getDefault().post(new BlacklistChangeEvent(1, uid));
        }
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/user/black")
    private static class BlockParam extends ParamEntity {
        ArrayList<Integer> id;
        String liveid;
    }

    /**
     * 移出黑名单
     */
    public static Observable<Boolean> unblockUser(final int uid) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(uid);

        UnBlockParam request = new UnBlockParam();
        request.id = ids;

        // Unlike blockUser, this chain sets no schedulers, so threading is whatever
        // HttpWorkerWrapper provides. Failures turned into false are still notified.
        return HttpWorkerWrapper.post(request, new ApiResponse<>(BaseModel.class), null, (byte) 0)
                .map(response -> extractUnblockResult(response))
                .onErrorResumeNext(throwable -> unblockErrorFallback(throwable))
                .doOnNext(result -> notifyUnblockResult(uid, result));
    }

    private static Boolean extractUnblockResult(ApiResponse<BaseModel> response) {
        return response.getResult().isSuccess();
    }

    private static Observable<Boolean> unblockErrorFallback(Throwable throwable) {
        return Observable.just(false);
    }

    /**
     * Uses a different pair of event codes from the block path, so listeners can tell unblock
     * outcomes from block outcomes.
     */
    private static void notifyUnblockResult(int uid, Boolean success) {
        if (success) {
            EventBus.getDefault().post(new BlacklistChangeEvent(3, uid));
        } else {
            EventBus.getDefault().post(new BlacklistChangeEvent(4, uid));
        }
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/user/delblack")
    private static class UnBlockParam extends ParamEntity {
        ArrayList<Integer> id;
    }

    /**
     * 加载用户直播间
     */
    public static Observable<UserRelationRoomModel.UserRelationRoomData> fetchLiveRoom(final int other_uid) {
        UserLiveRoomParam request = new UserLiveRoomParam();
        request.other_uid = other_uid;

        return HttpWorkerWrapper.get(request, new ApiResponse(UserRelationRoomModel.class), null, (byte) 0)
                .map(response -> extractLiveRoom(response));
    }

    private static UserRelationRoomModel.UserRelationRoomData extractLiveRoom(ApiResponse response) {
        return ((UserRelationRoomModel) response.getResult()).data;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/current/live")
    public static class UserLiveRoomParam extends ParamEntity {
        public int other_uid;
    }

    public static Observable<UserRelationModel> fetchRelation(int uid) {
        RelationParam request = new RelationParam();
        request.id = String.valueOf(uid);

        // Emits the result model as it is, with no fallback; errors reach the subscriber.
        return HttpWorkerWrapper.get(request, new ApiResponse<>(UserRelationModel.class), null, (byte) 0)
                .map(ApiResponse::getResult);
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/user/relation/relation")
    private static class RelationParam extends ParamEntity {
        public String id;
    }

    /**
     * 请求是否需要提醒
     */
    public static Observable<Boolean> fetchOrderNotice(int playuid) {
        OrderNoticeParam request = new OrderNoticeParam();
        request.playuid = playuid;

        return HttpWorkerWrapper.get(request, new ApiResponse(OrderNoticeModel.class), null, (byte) 0)
                .map(response -> extractNeedRemind(response));
    }

    private static Boolean extractNeedRemind(ApiResponse response) {
        // A null result or a null data object ends the stream with an error.
        return ((OrderNoticeModel) response.getResult()).data.need_remind;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeURLBuilder.class, url = "App_HOST/api/accompany/need_remind")
    private static class OrderNoticeParam extends ParamEntity {
        public int playuid;
    }


    /**
     * Built on the first empty gift response and then returned by reference, so every caller
     * shares one list.
     */
    private static List<UserGiftBean> defaultGiftCache = null;

    private static List<UserGiftBean> getDefaultGifts() {
        if (defaultGiftCache == null) {
            defaultGiftCache = new ArrayList<>();
            for (int i = 0; i < DEFAULT_GIFT_RES_IDS.length; i++) {
                UserGiftBean giftBean = new UserGiftBean();
                giftBean.resId = DEFAULT_GIFT_RES_IDS[i];
                // The local flag and resId separate these placeholders from server gifts; each
                // count is 0.
                giftBean.local = true;
                giftBean.num = 0;
                defaultGiftCache.add(giftBean);
            }
        }
        return defaultGiftCache;
    }

    /**
     * Returns an RxJava 2 stream, unlike the other methods here, so callers need io.reactivex
     * operators; RequestOptions is applied through compose.
     */
    public static io.reactivex.Observable<ApiDataResult<FriendShipData>> fetchFriendship(int friendUid) {
        return ServiceFactory.create(FriendshipApi.class)
                .getIntimateConfig(friendUid, true)
                .compose(new RequestOptions(true));
    }
}
