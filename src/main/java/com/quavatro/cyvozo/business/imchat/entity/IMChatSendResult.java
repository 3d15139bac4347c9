package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer to a sent message: the server's copy of it, and refresh == 1 when the conversation should
 * be reloaded.
 */
public class IMChatSendResult extends BaseModel {

    public IMChatSendEntity msg;

    public int refresh;
}
