package com.quavatro.cyvozo.business.main.event;

/** Posted on the EventBus when a "popup" push arrives, so that a listening screen shows its pop-up. */
public class PopupEvent {
}
