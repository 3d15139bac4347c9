package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A message as the server lists it: ids, type, body, sender, times, and read/delete flags.
 */
public class IMChatMessageAidEntity implements ProguardKeep {

    public long msgid;

    public long seq_id;

    public int type;

    public IMChatContent content;

    public int sender;

    public int receiver;

    public long create_time;

    public long update_time;

    public long version_id;

    public int has_read;

    public int delete_flag;
}
