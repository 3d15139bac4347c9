package com.quavatro.cyvozo.business.audio.club.event;

/** Every room permission was granted after the room asked for them (request 300). */
public class PermissionGrantedEvent {
}
