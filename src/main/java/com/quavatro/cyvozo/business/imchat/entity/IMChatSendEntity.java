package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The server's copy of a message it accepted: its ids, times and body.
 */
public class IMChatSendEntity implements ProguardKeep {

    public long msgid;

    public long seq_id;

    public long update_time;

    public long version_id;

    public IMChatContent content;
}
