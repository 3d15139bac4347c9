package com.quavatro.cyvozo.business.user.account.ui.view;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/** What UserHomePresenter tells the home page: the loaded user and the follow state. */
public interface UserHomeCallback {

    void setData(UserModel userModel);

    void setUserHomeTextByRelation(boolean isRelation);
}
