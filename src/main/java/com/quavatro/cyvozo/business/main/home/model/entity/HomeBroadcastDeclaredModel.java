package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * 广播墙说明: the text the broadcast wall's declaration dialog shows.
 */
public class HomeBroadcastDeclaredModel extends BaseModel {
    public String data;
}
