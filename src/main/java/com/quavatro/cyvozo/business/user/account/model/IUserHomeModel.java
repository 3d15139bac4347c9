package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

import rx.Observable;

/** State and requests of another user's home page: the user, the relation and the blacklist. */
public interface IUserHomeModel {

    List<LiveModel> getRecordsData();

    int getType();

    boolean isHasLaHei();

    void setHasLaHei(boolean hasLaHei);

    boolean isBeLaHeied();

    void setBeLaHeied(boolean beLaHeied);

    boolean isBeFollow();

    Observable<DataResponse<RootBlackStateModel>> getStateBlackList();

    Observable<DataResponse<BaseModel>> popOutBlackList();

    void getUserRelationWithoutCache();

    Observable<HttpResponse<UserResultModel>> getUserInfo();

    void setUserModel(UserModel userModel);

    UserModel getUserModel();

    int getUserId();

    boolean isMySelf();

    void clearUserRelationCache();

    void unfollowUser(UserModel user);

    void followUser(UserModel user);
}
