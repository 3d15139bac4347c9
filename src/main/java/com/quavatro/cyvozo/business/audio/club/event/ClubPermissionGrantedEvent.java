package com.quavatro.cyvozo.business.audio.club.event;

/** Every room permission was granted after the club (mic) asked for them (request 301). */
public class ClubPermissionGrantedEvent {
}
