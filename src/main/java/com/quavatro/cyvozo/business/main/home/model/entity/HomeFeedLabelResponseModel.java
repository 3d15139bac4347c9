package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/** The server's answer to the feed label request: the labels offered on the home feed. */
public class HomeFeedLabelResponseModel extends BaseModel {
    public ArrayList<HomeFeedLabelModel> tags;
}
