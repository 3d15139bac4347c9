package com.quavatro.cyvozo.business.chat.model.bean;

/**
 * An image to send: the path of its local file (the uploader points it at its cache copy).
 */
public class ChatImageBean {
    public String path;

    public ChatImageBean(String path) {
        this.path = path;
    }
}
