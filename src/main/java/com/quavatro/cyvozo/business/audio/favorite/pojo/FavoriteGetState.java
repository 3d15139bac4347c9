package com.quavatro.cyvozo.business.audio.favorite.pojo;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Whether the user has favorited (collected) a room: state 1 yes, 0 no. */
public class FavoriteGetState extends BaseModel {
    public int state;
}
