package com.quavatro.cyvozo.business.audio.club.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** The answer of the room's apply list: the users asking for a seat, in the order they asked. */
public class LinkApplyListEntity extends BaseModel {
    public List<LinkApplyUserEntity> users;
}
