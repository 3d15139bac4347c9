package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of api/statistic/hide: the anonymity status now in force (1 hidden, 0 shown). */
public class HideContributionModel extends BaseModel {

    private int status;

    public int getStatus() {
        return status;
    }
}
