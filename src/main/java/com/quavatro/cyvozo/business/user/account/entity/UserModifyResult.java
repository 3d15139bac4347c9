package com.quavatro.cyvozo.business.user.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Reply of a profile change (nick, gender, portrait...): the user as the server now holds it.
 */
public class UserModifyResult extends BaseModel {

    private static final long serialVersionUID = 1L;

    public UserModel user;

    public UserModel getUser() {
        return user;
    }
}
