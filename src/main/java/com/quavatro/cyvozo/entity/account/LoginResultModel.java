package com.quavatro.cyvozo.entity.account;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Reply of a login (phone, WeChat, QQ, one-tap): the account's uid and session, and what the
 * login screens do next.
 */
public class LoginResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int uid;

    public String session;

    /** Phone number bound to the account, empty when none is bound. */
    public String phone;

    /** Server signature of the session, checked by the login screens. */
    public String secret;

    /** True on the account's first login. */
    public boolean first_login;

    /** 1 when the server asks the user to bind a phone. */
    public int open_bind_phone;

    public boolean isOpenBindPhone() {
        return open_bind_phone == 1;
    }
}
