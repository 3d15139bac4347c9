package com.quavatro.cyvozo.tracker.model;

/** Kind of a track event: a tap, something the app did or showed, a page visit. */
public enum LogType {
    Click,
    Action,
    Visit
}
