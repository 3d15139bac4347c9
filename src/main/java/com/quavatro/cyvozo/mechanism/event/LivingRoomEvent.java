package com.quavatro.cyvozo.mechanism.event;

/** EventBus event posted before going to a user's living room; pay dialogs close on it. */
public class LivingRoomEvent {
}
