package com.quavatro.cyvozo.business.user.account.entity.notify;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of api/notify/recent (users who recently interacted with me); read only for its status. */
public class NotifyRecentResultModel extends BaseModel {
}
