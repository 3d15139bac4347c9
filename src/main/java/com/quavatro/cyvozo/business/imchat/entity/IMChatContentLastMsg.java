package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A conversation's last message as the contact list carries it: its type and body, when it was
 * sent (seconds), whether this user sent it (1), and its delete flag and status.
 */
public class IMChatContentLastMsg implements ProguardKeep {

    public int type;

    public IMChatContent content;

    public int create_time;

    public int is_sender;

    public int delete_flag;

    public int status;
}
