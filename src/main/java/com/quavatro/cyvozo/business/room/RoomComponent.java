package com.quavatro.cyvozo.business.room;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/** The room module's place in the start; rooms set themselves up when entered. */
public class RoomComponent extends AppLifecycle {
}
