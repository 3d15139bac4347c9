package com.quavatro.cyvozo.business.room.event;

/** The room's private chat dialog was closed. */
public class ChatDialogDismissEvent {
}
