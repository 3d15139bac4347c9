package com.quavatro.cyvozo.business.audio.favorite.pojo;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The favorite (collect) state of a room after it was changed: state 1 favorited, 0 not. */
public class FavoriteSetState extends BaseModel {
    public int state;
}
