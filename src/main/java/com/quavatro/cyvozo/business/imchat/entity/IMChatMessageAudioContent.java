package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Body of a voice message: the uploaded recording's url, the local recording file, and its length
 * in seconds.
 */
public class IMChatMessageAudioContent implements ProguardKeep {

    public String url;

    public String localurl;

    public double duration;
}
