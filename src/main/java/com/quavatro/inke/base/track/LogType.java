package com.quavatro.inke.base.track;

/** Kind of a track event: a tap, something the app did or showed, a page visit, a quality sample. */
public enum LogType {
    Click,
    Action,
    Visit,
    Quality
}
