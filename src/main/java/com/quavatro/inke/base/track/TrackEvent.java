package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose objects are tracking events: the event's name and log type, whether it is
 * sent at once (realTime) or with the next batch, and whether it is a sampled event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackEvent {

    LogType logType();

    boolean realTime();

    String eventName();

    boolean sampled();
}
