package com.quavatro.cyvozo.business.superadmin.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer to the super-admin check: whether the signed-in user is a super admin
 * ({@code is_super} 1) and whether the app should push its logs ({@code log_flag} 1).
 */
public class SuperAdmin extends BaseModel {
    public int is_super;
    public int log_flag;

    public int isSuper() {
        return is_super;
    }

    public int getLog_flag() {
        return log_flag;
    }
}
