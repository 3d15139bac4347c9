package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Body of a gift reminder: the text shown in the conversation.
 */
public class IMChatMessageGiftRemindContent implements ProguardKeep {

    public String content;
}
