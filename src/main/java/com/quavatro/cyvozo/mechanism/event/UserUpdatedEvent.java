package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus after a user signs in, when the current user's data has changed. */
public class UserUpdatedEvent {
}
