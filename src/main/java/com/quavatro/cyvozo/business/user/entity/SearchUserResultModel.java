package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** Answer of a user search: the matching star users with their records, then the plain users. */
public class SearchUserResultModel extends BaseModel {

    public List<StarModel> star_data;

    public List<RecommendUserModel> users;
}
