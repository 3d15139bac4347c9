package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus to close the follow list screen. */
public class CloseFollowEvent {
}
