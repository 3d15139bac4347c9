package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** Answer of a room search: the rooms of the requested page. */
public class SearchRoomResultModel extends BaseModel {

    public List<SearchRoomModel> data;
}
