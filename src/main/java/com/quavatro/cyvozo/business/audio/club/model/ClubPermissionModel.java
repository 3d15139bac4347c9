package com.quavatro.cyvozo.business.audio.club.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer of the room-permission lookup; no caller reads its fields. */
public class ClubPermissionModel extends BaseModel {
}
