package com.quavatro.cyvozo.business.user.account.entity.notify;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of notify/stat (the push switch settings); read only for its status. */
public class NotifyStatModel extends BaseModel {
}
