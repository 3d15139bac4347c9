package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of the session check: is_expire when the signed-in session is no longer valid.
 */
public class UserCheckSessionResultModel extends BaseModel {

    public boolean is_expire;
}
