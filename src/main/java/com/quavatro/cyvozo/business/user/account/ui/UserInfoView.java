/*
 * Contract for a view that shows a message string and displays a UserModel.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface UserInfoView {
    void showMessage(String str);

    void setData(UserModel userModel);
}
