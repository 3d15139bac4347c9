package com.quavatro.cyvozo.business.audio.favorite.pojo;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

/** One page of the rooms the user has favorited. */
public class FavoriteMyList extends BaseModel {
    public int uid;
    public int page;
    @SerializedName("pagesize")
    public int pageSize;
    public ArrayList<LiveModel> live;
}
