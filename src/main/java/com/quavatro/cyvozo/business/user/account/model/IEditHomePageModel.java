/*
 * Contract for the home-page edit model: three profile updates with no return value, a user-info
 * request returned as an RxJava 1 Observable, and access to a held user.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public interface IEditHomePageModel {

    void updateUserNickName(String nickName);

    void updateUserProfession(String profession);
    void updateUserDescription(String description);

    Observable<HttpResponse<UserResultModel>> getUserInfo();

    UserModel getUser();
}
