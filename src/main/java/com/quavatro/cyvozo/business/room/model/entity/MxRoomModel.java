package com.quavatro.cyvozo.business.room.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer to joining a room from the new-users square. */
public class MxRoomModel extends BaseModel {
}
