/*
 * Holds the state of one user's home page: the viewed UserModel and its id, blacklist flags, and
 * whether that user follows back. It links network calls to a UserHomePresenter. Requests go
 * through UserInfoCtrl and BlackManager, and the callbacks kept in fields update local state and
 * push results to the presenter. Blacklist outcomes are also posted on EventBus. mUserModel is
 * non-null after construction because the constructor substitutes an empty UserModel and
 * setUserModel ignores null. mUserId follows whichever model was last accepted.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.user.account.presenter.UserHomePresenter;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackManager;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackUser;
import com.quavatro.cyvozo.business.user.blacklist.model.BlacklistNormalEvent;
import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.BlacklistEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowService.FollowStatusListener;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 用户controller
 */
public class UserHomeModelImpl implements IUserHomeModel {

    public static final int TYPE_FEED = 0;
    private static final int TYPE_RECORD = 1;

    private int mUserId;                 //用户id
    private UserModel mUserModel;        //用户信息
    private boolean mHasLaHei = false;   //是否拉黑
    private boolean beLaHeied = false;
    /**
     * Set only to true, by userRelationListener when the relation is befollow or mutual. Nothing
     * in this class clears it.
     */
    private boolean isBeFollow = false;
    private String mCurrentStartTime;

    private static final int VIDEO_STEP = 10;

    private List<LiveModel> mRecordsData = new ArrayList<LiveModel>();
    private int mType = TYPE_FEED;//0是视频列表,1是历史
    private int currentVideoCursor2 = 0;
    private UserHomePresenter presenter;


    /**
     * 跳出黑名单监听器
     */
    private HttpCallback freeBlacklistCallback = new HttpCallback<DataResponse<BaseModel>>() {
        @Override
        public void onSuccess(DataResponse<BaseModel> responsePkg) {
            // mHasLaHei is cleared and BlacklistEvent(3) is posted only when the response carries
            // data. A null package or null data changes nothing and posts nothing, while onFail
            // posts BlacklistEvent(4).
            if (responsePkg != null) {
                BaseModel model = responsePkg.getData();
                if (model != null) {
                    mHasLaHei = false;
                    EventBus.getDefault().post(new BlacklistEvent(3));
                }
            }
        }

        @Override
        public void onFail(int code, String errorMsg) {
            EventBus.getDefault().post(new BlacklistEvent(4));
        }
    };

    //获取用户信息成功时
    private HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserResultModel> responsePkg) {
            // Both the package data and its user must be non-null. The user is stored first
            // through setUserModel, which also updates mUserId, and then handed to the presenter.
            // Failures are ignored.
            if (responsePkg != null && responsePkg.getData() != null) {
                if (responsePkg.getData().user != null) {
                    UserResultModel model = responsePkg.getData();
                    setUserModel(model.user);
                    presenter.setUser(model.user);
                }
            }
        }

        @Override
        public void onFail(int code, String errorMsg) {

        }
    };

    /**
     * With a null model, an empty UserModel is substituted and mUserId stays 0. Requests keyed on
     * getUserId then use id 0 until setUserModel supplies a real user.
     */
    public UserHomeModelImpl(UserModel userModel, UserHomePresenter presenter) {
        mUserModel = userModel;
        this.presenter = presenter;
        if (mUserModel != null) {
            mUserId = mUserModel.id;
        } else {
            mUserModel = new UserModel();
        }
    }

    @Override
    public List<LiveModel> getRecordsData() {
        return mRecordsData;
    }

    /**
     * mType starts at TYPE_FEED, and no method in this class reassigns it.
     */
    @Override
    public int getType() {
        return mType;
    }

    @Override
    public boolean isHasLaHei() {
        return mHasLaHei;
    }

    @Override
    public void setHasLaHei(boolean mHasLaHei) {
        this.mHasLaHei = mHasLaHei;
    }

    @Override
    public boolean isBeLaHeied() {
        return beLaHeied;
    }

    @Override
    public void setBeLaHeied(boolean beLaHeied) {
        this.beLaHeied = beLaHeied;
    }

    @Override
    public boolean isBeFollow() {
        return isBeFollow;
    }

    @Override
    public Observable<DataResponse<RootBlackStateModel>> getStateBlackList() {
        // The id is sent as a string, and the reply is handled by stateBlacklist rather than by
        // the caller's subscriber.
        int reqId = getUserId();
        return BlackManager.getInstance().requestBlackState(String.valueOf(reqId), stateBlacklist);
    }

    @Override
    public Observable<DataResponse<BaseModel>> popOutBlackList() {
        // removeFromBlackList takes a list; here it holds only the viewed user's id.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(getUserId());
        return BlackManager.getInstance().
                removeFromBlackList(list, freeBlacklistCallback);
    }

    private HttpCallback stateBlacklist = new HttpCallback<DataResponse<RootBlackStateModel>>() {

        @Override
        public void onSuccess(DataResponse<RootBlackStateModel> responsePkg) {
            if (responsePkg != null) {
                RootBlackStateModel blackStateModel = responsePkg.getData();
                if (blackStateModel != null) {
                    // Acts only when dm_error is 0 and the user list is non-empty, and only the
                    // first entry's state is read. The cast requires getUser to return an
                    // ArrayList at runtime.
                    if (blackStateModel.dm_error == 0) {
                        if (blackStateModel.getUser() == null) {
                            return;
                        }
                        ArrayList<BlackUser> blackUsers = (ArrayList<BlackUser>) blackStateModel.getUser();
                        if (blackUsers.size() == 0)
                            return;

                        // Sets the presenter's (blacklisted, defriended) pair as follows:
                        // blacklist gives (true, false), and defriend gives (false, true) and also
                        // clears following. normal posts BlacklistNormalEvent and then gives
                        // (false, false), and mutual gives (true, true). Any other state leaves
                        // the presenter untouched.
                        switch (blackUsers.get(0).state) {
                            case "blacklist":
                                presenter.setBlacklisted(true);
                                presenter.setDefriended(false);
                                break;
                            case "defriend":
                                presenter.setBlacklisted(false);
                                presenter.setDefriended(true);
                                presenter.setFollowing(false);
                                break;
                            case "normal":
                                EventBus.getDefault().post(new BlacklistNormalEvent());
                                presenter.setBlacklisted(false);
                                presenter.setDefriended(false);
                                break;
                            case "mutual":
                                presenter.setBlacklisted(true);
                                presenter.setDefriended(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void onFail(int code, String errorMsg) {
        }
    };

    private final HttpCallback<DataResponse<UserRelationModel>> userRelationListener = new HttpCallback<DataResponse<UserRelationModel>>() {
        @Override
        public void onSuccess(DataResponse<UserRelationModel> responsePkg) {
            UserRelationModel userRelationModel = responsePkg.getData();
            if (userRelationModel == null || userRelationModel.dm_error != 0) {
                return;
            }
            // Either befollow or mutual sets isBeFollow. A later reply with another relation
            // leaves it true.
            if (TextUtils.equals(userRelationModel.relation, "befollow") || TextUtils.equals(userRelationModel.relation, "mutual")) {
                isBeFollow = true;
            }
            Logger.debug("请求和当前用户的成功=" + mUserModel);
            // The relation is stored first, then isFollowing is derived from it through
            // UserViewHelper and pushed to the presenter, so model and view agree.
            mUserModel.relation = userRelationModel.relation;
            mUserModel.isFollowing = UserViewHelper.relationToFollowing(mUserModel.relation);
            presenter.setFollowing(mUserModel.isFollowing);
        }

        @Override
        public void onFail(int code, String errorMsg) {

        }
    };


    @Override
    public void getUserRelationWithoutCache() {
        // Subscribes here with a DefaultSubscriber tagged by the method name, so the request
        // starts on call. Results arrive only through userRelationListener, unlike getUserInfo,
        // which leaves subscribing to the caller.
        UserInfoCtrl.getUserRelationWithoutCache(getUserId(), userRelationListener)
                .subscribe(new DefaultSubscriber("UserHomeModelImpl#getUserRelationWithoutCache"));
    }

    @Override
    public Observable<HttpResponse<UserResultModel>> getUserInfo() {
        // Because mUserModel is never null once constructed, the empty branch is not reached with
        // this class's own code. The request uses mUserModel.id, which setUserModel keeps equal to
        // mUserId.
        if (mUserModel != null) {
            return UserInfoCtrl.getUserInfo(userInfoCallback, mUserModel.id);
        } else {
            return Observable.empty();
        }
    }

    @Override
    public void setUserModel(UserModel userModel) {
        // Ignoring null keeps mUserModel non-null, and mUserId is updated together with the model
        // so id-based requests target the new user.
        if (userModel != null) {
            mUserModel = userModel;
            mUserId = mUserModel.id;
        }
    }

    @Override
    public UserModel getUserModel() {
        return mUserModel;
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

    @Override
    public boolean isMySelf() {
        return mUserId == UserManager.getInstance().getUserId();
    }

    @Override
    public void clearUserRelationCache() {
        UserInfoCtrl.clearUserRelationCache(getUserId());
    }

    @Override
    public void unfollowUser(final UserModel user) {
        // Unfollow goes through UserInfoCtrl.getImpl(), while followUser uses a static
        // UserInfoCtrl call. Both report through onFollowStatus, and empty onFail and onStart
        // leave state unchanged.
        UserInfoCtrl.getImpl().unfollowUser(user, new FollowStatusListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFollowStatus(boolean isFollow) {
                changeUserRelation(user, isFollow);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Writes into mUserModel, not oldUser. The new relation is computed from oldUser.relation and
     * the reported follow flag, then the flag is sent to the presenter.
     */
    private void changeUserRelation(UserModel oldUser, boolean isFollow) {
        mUserModel.isFollowing = isFollow;
        mUserModel.relation = UserViewHelper.updateRelation(oldUser.relation, isFollow);
        presenter.setFollowing(isFollow);
    }

    @Override
    public void followUser(final UserModel user) {
        UserInfoCtrl.followUser(user, new FollowStatusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFollowStatus(boolean isFollow) {
                changeUserRelation(user, isFollow);
            }

            @Override
            public void onFail() {

            }
        });
    }

}
