/*
 * Backs a user profile screen. Each load method subscribes to an Rx stream from
 * UserProfileRepository, UserInfoCtrl, AlbumModelImpl, SuperAdminModel or OrderRepository. It
 * writes the outcome into one of ten LiveData fields that the screen observes, or shows a toast or
 * log line on failure. loadUserProfile is the entry point: once the user arrives, it starts the
 * album, super-admin, live room and block-state loads, which stay private. Follow, unfollow and
 * block actions update relationType and blacklisted in place, and enterRoom reloads the profile
 * only when its pre-check fails.
 */
package com.quavatro.cyvozo.business.user.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galleza.android.network.ApiBaseResult;
import com.galleza.android.network.ApiDataResult;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository;
import com.quavatro.cyvozo.business.superadmin.model.SuperAdmin;
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminModel;
import com.quavatro.cyvozo.business.user.account.entity.FriendShipData;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.business.user.album.model.AlbumModelImpl;
import com.quavatro.cyvozo.business.user.album.model.result.GetAlbumResult;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.Intimate;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean;
import com.quavatro.cyvozo.user.room.model.entity.UserRelationRoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页ViewModel
 * 数据仓库: UserProfileRepository
 */
public class UserProfileViewModel extends ViewModel {
    /**
     * All ten holders are written only through setValue, which LiveData permits only on the main
     * thread; the getters below hand out these same mutable holders.
     */
    private MutableLiveData<UserModel> userModel = new MutableLiveData<>();
    private MutableLiveData<List<UserGiftBean>> giftList = new MutableLiveData<>();
    private MutableLiveData<List<String>> albumPics = new MutableLiveData<>();
    private MutableLiveData<Boolean> superAdmin = new MutableLiveData<>();
    private MutableLiveData<UserRelationRoomModel.UserRelationRoomData> livingRoom = new MutableLiveData<>();
    private MutableLiveData<UserNumrelationsModel> relationNum = new MutableLiveData<>();
    /**
     * Follow state code: 0 unknown or not following, 1 following, 2 followed by this user, 3
     * mutual, 4 the profile is the viewer's own; see resolveRelationType.
     */
    private MutableLiveData<Integer> relationType = new MutableLiveData<>();
    /**
     * True when the profiled user is blocked; set by the initial check and by the add and remove
     * actions, with remove storing the inverse of its result.
     */
    private MutableLiveData<Boolean> blacklisted = new MutableLiveData<>();
    private MutableLiveData<Boolean> findNotice = new MutableLiveData<>();
    private MutableLiveData<List<Intimate>> intimateList = new MutableLiveData<>();


    public MutableLiveData<UserModel> getUserModel() {
        return userModel;
    }

    public MutableLiveData<List<UserGiftBean>> getGiftList() {
        return giftList;
    }

    public MutableLiveData<List<String>> getAlbumPics() {
        return albumPics;
    }

    public MutableLiveData<Boolean> getSuperAdmin() {
        return superAdmin;
    }

    public MutableLiveData<UserRelationRoomModel.UserRelationRoomData> getLivingRoom() {
        return livingRoom;
    }

    public MutableLiveData<UserNumrelationsModel> getRelationNum() {
        return relationNum;
    }

    public MutableLiveData<Integer> getRelationType() {
        return relationType;
    }

    public MutableLiveData<Boolean> getBlacklisted() {
        return blacklisted;
    }

    public MutableLiveData<Boolean> getFindNotice() {
        return findNotice;
    }

    public MutableLiveData<List<Intimate>> getIntimateList() {
        return intimateList;
    }

    /**
     * 加载用户资料
     * @param uid
     * @param showLoading
     */
    public void loadUserProfile(final int uid, boolean showLoading) {
        // showLoading is passed through to the repository; onEnterRoomError calls this with false
        // to reload without it.
        UserProfileRepository.fetchUserInfo(uid, showLoading).subscribe(
                userModel -> onUserProfileLoaded(uid, userModel),
                throwable -> showUserProfileError(throwable));
    }

    /**
     * The user is published first, then four follow-up loads start independently of each other;
     * loadAlbum needs the returned model for its id and portrait, while the super-admin check
     * takes no uid at all.
     */
    private void onUserProfileLoaded(int uid, UserModel userModel) {
        this.userModel.setValue(userModel);
        loadAlbum(userModel);
        loadSuperAdmin();
        loadLivingRoom(uid);
        loadBlacklisted(uid);
    }

    private static void showUserProfileError(Throwable throwable) {
        ToastDispatcher.show("获取用户信息失败，稍后再试");
    }

    /**
     * 加载礼物墙
     * @param uid
     */
    public void loadGiftWall(int uid) {
        UserProfileRepository.fetchGifts(uid).subscribe(
                list -> setGiftList(list),
                throwable -> showGiftWallError(throwable));
    }

    private void setGiftList(List<UserGiftBean> list) {
        giftList.setValue(list);
    }

    private static void showGiftWallError(Throwable throwable) {
        ToastDispatcher.show("获取礼物墙失败");
    }

    /**
     * 加载关系数
     * @param uid
     */
    public void loadRelationNum(int uid) {
        UserInfoCtrl.getRelationNum(null, uid).subscribe(
                response -> onRelationNumLoaded(response),
                throwable -> showRelationNumError(throwable));
    }

    private void onRelationNumLoaded(HttpResponse<UserNumrelationsModel> response) {
        // Only a successful response reaches the LiveData; a failed or null response is just
        // logged, leaving any previous count in place.
        if (response != null && response.isSuccess()) {
            relationNum.setValue(response.getData());
        } else if (response != null) {
            AppLogger.d("UserProfileViewModel, getRelationData error : " + response.getErrorMessage());
        } else {
            AppLogger.d("UserProfileViewModel, getRelationData error : unknown");
        }
    }

    private static void showRelationNumError(Throwable throwable) {
        AppLogger.d("UserProfileViewModel, getRelationData error : " + throwable.getMessage());
    }

    /**
     * 加载相册
     * @param userModel
     */
    private void loadAlbum(final UserModel userModel) {
        // onErrorResumeNext swaps a failed album fetch for the portrait fallback, so the view
        // still receives a list instead of no value.
        new AlbumModelImpl().getAlbum(userModel.id)
                .map(response -> buildAlbumPics(userModel, response))
                .onErrorResumeNext(throwable -> fallbackAlbumPics(userModel, throwable))
                .subscribe(pics -> setAlbumPics(pics),
                        throwable -> showAlbumError(throwable));
    }

    private static List<String> buildAlbumPics(UserModel userModel, HttpResponse<GetAlbumResult> response) {
        List<String> albumPics = new ArrayList<>();
        // Keeps only items whose state is 1; for example items with states 1, 0, 1 yield two URLs
        // in their original order.
        for (AlbumItem pics : response.getData().pics) {
            if (pics.state == 1) {
                albumPics.add(pics.pic);
            }
        }

        // If no item qualified, the portrait stands in, so a user with no state-1 photos but a
        // portrait still shows one image; with neither, the list stays empty.
        if (albumPics.isEmpty() && !TextUtils.isEmpty(userModel.portrait)) {
            albumPics.add(userModel.portrait);
        }

        return albumPics;
    }

    private static rx.Observable<List<String>> fallbackAlbumPics(UserModel userModel, Throwable throwable) {
        AppLogger.d("UserProfileViewModel, get album list error : " + throwable.getMessage());
        // Same fallback rule as buildAlbumPics: a one-item list holding the portrait, or an empty
        // list when no portrait is set.
        List<String> albumPics = new ArrayList<>();
        if (!TextUtils.isEmpty(userModel.portrait)) {
            albumPics.add(userModel.portrait);
        }
        return rx.Observable.just(albumPics);
    }

    private void setAlbumPics(List<String> albumPics) {
        this.albumPics.setValue(albumPics);
    }

    private static void showAlbumError(Throwable throwable) {
        AppLogger.d("UserProfileViewModel, get album list error callback : " + throwable.getMessage());
    }

    /**
     * 获取超管权限
     */
    private void loadSuperAdmin() {
        SuperAdminModel.INSTANCE.getSuperAdminPermission().subscribe(
                response -> onSuperAdminLoaded(response),
                throwable -> onSuperAdminError(throwable));
    }

    private void onSuperAdminLoaded(HttpResponse<SuperAdmin> response) {
        // Only an isSuper value of exactly 1 counts as super-admin; any other number publishes
        // false.
        superAdmin.setValue(response.getData().isSuper() == 1);
        if (response.isSuccess() && response.getData() != null && response.getData().getLog_flag() == 1) {
            // 需要记录日志时发送全局事件
            EventCenter.getInstance().dispatch(2104, 0, 0, null);
        }
    }

    private void onSuperAdminError(Throwable e) {
        // Any failure is published as no permission, so observers always receive a value.
        superAdmin.setValue(false);
    }

    /**
     * 获取直播间信息
     * @param uid
     */
    private void loadLivingRoom(final int uid) {
        UserProfileRepository.fetchLiveRoom(uid).subscribe(
                data -> setLivingRoom(data),
                throwable -> showLivingRoomError(uid, throwable));
    }

    private void setLivingRoom(UserRelationRoomModel.UserRelationRoomData data) {
        livingRoom.setValue(data);
    }

    private static void showLivingRoomError(int uid, Throwable throwable) {
        AppLogger.d("UserProfileViewModel getLivingRoom error, uid = " + uid);
    }

    /**
     * 加载关系类型
     * @param uid
     */
    public void loadRelationType(final int uid) {
        UserProfileRepository.fetchRelation(uid).subscribe(
                userRelationModel -> resolveRelationType(userRelationModel),
                throwable -> showRelationTypeError(uid, throwable));
    }

    private void resolveRelationType(UserRelationModel userRelationModel) {
        // Maps the relation string to the code held in relationType; TextUtils.equals accepts a
        // null relation, which falls through to 0.
        if (TextUtils.equals(userRelationModel.relation, "following")) {
            // 关注
            relationType.setValue(1);
        } else if (TextUtils.equals(userRelationModel.relation, "befollow")) {
            // 被关注
            relationType.setValue(2);
        } else if (TextUtils.equals(userRelationModel.relation, "mutual")) {
            // 互相关注
            relationType.setValue(3);
        } else if (TextUtils.equals(userRelationModel.relation, "self")) {
            // 自己
            relationType.setValue(4);
        } else {
            // 关注关系未知
            relationType.setValue(0);
        }
    }

    private void showRelationTypeError(int uid, Throwable throwable) {
        AppLogger.d("UserProfileViewModel getRelationalType error, uid = " + uid + " " + throwable.getMessage());
        // A failed lookup is published as unknown (0) instead of keeping the previous code.
        relationType.setValue(0);
    }

    /**
     * 取消关注
     * @param uid
     */
    public void unfollowOther(final int uid) {
        UserProfileRepository.unfollowUser(uid)
                .map(response -> toUnfollowResult(response))
                .subscribe(flag -> onUnfollowResult(flag),
                        throwable -> showUnfollowError(uid, throwable));
    }

    /**
     * Returns true only when an error toast was shown; success and the codes 1104 and 1502 all
     * return false, which onUnfollowResult turns into relation code 0.
     */
    private static Boolean toUnfollowResult(ApiResponse<BaseModel> response) {
        BaseModel result = response.getResult();
        if (result.isSuccess()) {
            return false;
        }

        if (result.dm_error == 1104) {
            return false;
        }

        if (result.dm_error == 1502) {
            // FIXME 这里为什么忽略
            return false;
        }

        // ErrorMessages supplies text for the code; when it has none, the response's own error
        // message is shown instead.
        String errorMessage = ErrorMessages.getMessage(result.dm_error);
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = response.getErrorMessage();
        }
        ToastDispatcher.show(errorMessage);
        return true;
    }

    private void onUnfollowResult(Boolean flag) {
        if (!flag) {
            relationType.setValue(0);
        }
    }

    private static void showUnfollowError(int uid, Throwable throwable) {
        AppLogger.d("UserProfileViewModel unFollowOther error, uid = " + uid + " " + throwable.getMessage());
    }

    /**
     * 关注
     * @param uid
     */
    public void followOther(final int uid) {
        UserProfileRepository.followUser(uid)
                .map(ApiResponse::getResult)
                .subscribe(result -> onFollowResult(result),
                        throwable -> showFollowError(uid, throwable));
    }

    private void onFollowResult(UserRelationModel result) {
        if (result.isSuccess()) {
            // 关注成功
            relationType.setValue(1);
        } else {
            // Codes 1501, 1502 and 1104 show the server's error_msg, 1503 is handled like success
            // by setting code 1, and any other code shows the ErrorMessages text or nothing when
            // that text is empty; only 1503 changes relationType.
            switch (result.dm_error) {
                case 1501:
                case 1502:
                    ToastDispatcher.show(result.error_msg);
                    break;
                case 1503:
                    relationType.setValue(1);
                    break;
                case 1104:
                    ToastDispatcher.show(result.error_msg);
                    break;
                default:
                    String errorMessage = ErrorMessages.getMessage(result.dm_error);
                    if (TextUtils.isEmpty(errorMessage)) {
                        return;
                    }
                    ToastDispatcher.show(errorMessage);
                    break;
            }
        }
    }

    private static void showFollowError(int uid, Throwable throwable) {
        AppLogger.d("UserProfileViewModel, followOther error, uid = " + uid + ", " + throwable.getMessage());
    }

    /**
     * 加入黑名单
     * @param uid
     */
    public void addToBlacklist(int uid) {
        UserProfileRepository.blockUser(uid).subscribe(
                flag -> onBlacklistAdded(flag),
                throwable -> showBlacklistError(throwable));
    }

    private void onBlacklistAdded(Boolean flag) {
        // The server flag is published as is: true marks the user blocked, false marks them not
        // blocked.
        blacklisted.setValue(flag);
        if (flag) {
            ToastDispatcher.show("拉黑成功");
        } else {
            ToastDispatcher.show("拉黑失败");
        }
    }

    private static void showBlacklistError(Throwable throwable) {
        ToastDispatcher.show("拉黑失败");
    }

    /**
     * 解除黑名单
     * @param uid
     */
    public void removeFromBlacklist(int uid) {
        UserProfileRepository.unblockUser(uid).subscribe(
                flag -> onBlacklistRemoved(flag),
                throwable -> showRemoveBlacklistError(throwable));
    }

    private void onBlacklistRemoved(Boolean flag) {
        // Inverted because true here means the unblock succeeded, so the user is no longer
        // blocked; a false result marks them as still blocked.
        blacklisted.setValue(!flag);
        if (flag) {
            ToastDispatcher.show("解除拉黑成功");
        } else {
            ToastDispatcher.show("解除拉黑失败");
        }
    }

    private static void showRemoveBlacklistError(Throwable throwable) {
        ToastDispatcher.show("解除拉黑失败");
    }

    /**
     * 黑名单检查
     * @param uid
     */
    private void loadBlacklisted(int uid) {
        // Failures are swallowed, so blacklisted keeps whatever value it already held, none on a
        // first load.
        UserProfileRepository.fetchBlockState(uid).subscribe(
                flag -> setBlacklisted(flag),
                throwable -> ignoreBlacklistStateError(throwable));
    }

    private void setBlacklisted(Boolean flag) {
        blacklisted.setValue(flag);
    }

    private static void ignoreBlacklistStateError(Throwable throwable) {
        // 目前未做任何特殊处理
    }

    /**
     * 检查通过后跳转，失败时提示并重新加载用户资料
     * @param context
     * @param uid
     * @param jumpid
     */
    public void enterRoom(final Context context, final int uid, final int jumpid) {
        // The check's result object is not inspected; only whether the stream succeeds decides
        // between navigating and the error path.
        OrderRepository.INSTANCE.promptlyCheck(uid, jumpid).subscribe(
                result -> navigateToRoom(context, uid, jumpid, result),
                throwable -> onEnterRoomError(uid, throwable));
    }

    private static void navigateToRoom(Context context, int uid, int jumpid, ApiBaseResult result) throws Exception {
        DMGT.gotoOrder(context, uid, jumpid);
    }

    /**
     * Shows the error's message as a toast, then reloads the profile with showLoading false.
     */
    private void onEnterRoomError(int uid, Throwable e) throws Exception {
        ToastDispatcher.show(e.getMessage());

        loadUserProfile(uid, false);
        AppLogger.d(e.getMessage());
    }

    /**
     * 检查订单通知，仅在来源为 find 时请求
     * @param s
     * @param uid
     */
    public void checkFindNotice(String s, int uid) {
        // A request goes out only for the source string "find"; any other or null source leaves
        // findNotice untouched.
        if (!TextUtils.equals(s, "find")) {
            return;
        }
        UserProfileRepository.fetchOrderNotice(uid).subscribe(
                flag -> setFindNotice(flag),
                throwable -> showOrderNoticeError(throwable));
    }

    private void setFindNotice(Boolean flag) {
        findNotice.setValue(flag);
    }

    private static void showOrderNoticeError(Throwable throwable) {
        AppLogger.d("orderNoticeCheck " + throwable.getMessage());
    }

    /**
     * 加载亲密列表
     * @param uid
     */
    public void loadIntimateList(final int uid) {
        UserProfileRepository.fetchFriendship(uid).subscribe(
                result -> onIntimateListLoaded(uid, result),
                throwable -> showIntimateError(throwable));
    }

    private void onIntimateListLoaded(int uid, ApiDataResult<FriendShipData> result) throws Exception {
        // The third argument is true when the viewed uid equals the logged-in user's uid, which
        // decides whether buildIntimateList appends the placeholder; the second, whether the
        // friend list is non-empty, is passed as isMy.
        intimateList.setValue(buildIntimateList(result.getData().getLightUpFriends(), result.getData().getLightUpFriends() != null && !result.getData().getLightUpFriends().isEmpty(), uid == UserManager.getInstance().getUid()));
    }

    private static void showIntimateError(Throwable throwable) throws Exception {
        AppLogger.d("orderNoticeCheck " + throwable.getMessage());
    }

    /**
     * Copies the friends into a new list, treating null as empty. Example: on the own profile 5
     * friends yield 6 entries, the last being EMPTY_INTIMATE; with 12 or more friends, or on
     * another user's profile, nothing is appended.
     */
    private List<Intimate> buildIntimateList(List<Intimate> source, boolean isMy, boolean isFam) {
        List<Intimate> result = new ArrayList<>();
        if (source != null) {
            result.addAll(source);
        }

        if (result.size() < 12 && isFam) {
            result.add(UserProfileRepository.EMPTY_INTIMATE);
        }

        return result;
    }
}
