package com.quavatro.cyvozo.business.user.account.entity.notify;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of notify/stat (the push switch settings): its status and the switch, "on" or "off". */
public class NotifyStatModel extends BaseModel {

    /** "on" while the user takes push messages, "off" when they are not to be disturbed. */
    public String stat;
}
