package com.quavatro.cyvozo.business.room.event;

/** The live of the current room has ended ("end" push). */
public class RoomEndEvent {
}
