package com.quavatro.cyvozo.entity.account;

import java.io.Serializable;

/** How the user signed in ("login_type_wx", "login_type_qq", "login_type_phone"...). */
public class LoginTypeModel implements Serializable {
    public final String type;

    public LoginTypeModel(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
