package com.quavatro.cyvozo.business.audio.makefriend.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** A page of a make-friend room's rank list ("api/room/rank_list"). */
public class MakeFriendRankListModel extends BaseModel {
}
