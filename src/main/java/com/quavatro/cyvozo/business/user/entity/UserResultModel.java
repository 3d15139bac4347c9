package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Reply of the user-info request: the requested user's profile.
 */
public class UserResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public UserModel user;
}
