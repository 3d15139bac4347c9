package com.quavatro.cyvozo.mechanism.newshare.entity;

import java.io.Serializable;

/** A share text from the server: its place ({@code type}, e.g. "title_block") and its text. */
public class TipsModel implements Serializable {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
