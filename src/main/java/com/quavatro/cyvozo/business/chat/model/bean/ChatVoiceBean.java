package com.quavatro.cyvozo.business.chat.model.bean;

/**
 * A voice clip to send: the path of its local file.
 */
public class ChatVoiceBean {
    public String path;

    public ChatVoiceBean(String path) {
        this.path = path;
    }
}
