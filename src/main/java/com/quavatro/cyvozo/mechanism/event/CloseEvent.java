package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus to close the login screens (after a sign-in completed elsewhere). */
public class CloseEvent {
}
