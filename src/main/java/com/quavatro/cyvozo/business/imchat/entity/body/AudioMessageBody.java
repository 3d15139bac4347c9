package com.quavatro.cyvozo.business.imchat.entity.body;

/**
 * What a voice bubble plays: the message id, the recording, and read == 0 while it was never
 * played.
 */
public class AudioMessageBody {

    public long id;

    public AudioMessageContent content;

    public int read;
}
