package com.quavatro.cyvozo.business.room.event;

/** The viewer followed or unfollowed someone from the room's user card: the room's follow state may have changed. */
public class RoomFollowEvent {
}
