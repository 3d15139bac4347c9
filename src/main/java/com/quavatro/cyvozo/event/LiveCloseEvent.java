package com.quavatro.cyvozo.event;

/** The live the viewer is in was closed: the open room screen closes its room. */
public class LiveCloseEvent {
}
