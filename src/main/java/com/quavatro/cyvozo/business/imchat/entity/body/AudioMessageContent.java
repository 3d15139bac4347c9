package com.quavatro.cyvozo.business.imchat.entity.body;

/**
 * A recording a voice bubble plays: its url or local path, and its length in whole seconds.
 */
public class AudioMessageContent {

    public String url;

    public int duration;
}
