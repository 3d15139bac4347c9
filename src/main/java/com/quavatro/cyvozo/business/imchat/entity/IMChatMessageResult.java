package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * A page of a conversation from the server, and the id to ask the next (older) page from.
 */
public class IMChatMessageResult extends BaseModel {

    public List<IMChatMessageAidEntity> msgs;

    public long next_msgid;
}
