package com.quavatro.cyvozo.business.login.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/** The room recommended to a user who has just signed in (none when live is null). */
public class LiveRecommendResultModel extends BaseModel {
    public LiveModel live;
}
