package com.quavatro.cyvozo.event;

import com.quavatro.cyvozo.render.EmojiEntity;

/** Posted on the EventBus when a room message carries an emoji that no listener took. */
public class EmojiMsgEvent {
    public final EmojiEntity entity;

    public EmojiMsgEvent(EmojiEntity entity) {
        this.entity = entity;
    }
}
