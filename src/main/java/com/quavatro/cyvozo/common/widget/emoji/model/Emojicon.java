package com.quavatro.cyvozo.common.widget.emoji.model;

import java.io.Serializable;

/** One emoji of the emoji panel: the text it puts into the input. */
public class Emojicon implements Serializable {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
