package com.quavatro.cyvozo.event;

/** Posted on the EventBus when sending an emoji to the room failed. */
public class EmojiSendFailEvent {
}
