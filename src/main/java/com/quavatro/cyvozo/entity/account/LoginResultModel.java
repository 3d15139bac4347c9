package com.quavatro.cyvozo.entity.account;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer to a login (phone code, third-party or one-key): the account's uid and
 * session, the phone bound to it (empty when none), the secret that proves the answer belongs to
 * this session, and whether this was the account's first login.
 */
public class LoginResultModel extends BaseModel {
    public int uid;
    public String session;
    public String phone;
    public String secret;
    public boolean first_login;
    /** The server asks an account without a phone to bind one before going on. */
    @SerializedName("open_bind_phone")
    public int open_bind_phone;

    public boolean isOpenBindPhone() {
        return open_bind_phone == 1;
    }
}
