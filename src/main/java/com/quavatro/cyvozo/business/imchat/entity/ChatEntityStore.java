package com.quavatro.cyvozo.business.imchat.entity;

/**
 * What a voice bubble view shows: the message's body (an AudioMessageBody), its send status, and
 * its play state (2 while playing).
 */
public class ChatEntityStore {

    public Object body;

    public int status;

    public int state;
}
