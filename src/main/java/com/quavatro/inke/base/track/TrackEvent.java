package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a track event for {@link Tracker}: its event name, its kind, and whether it is
 * uploaded at once (otherwise with the next batch). The public fields of the class are the
 * event's values. {@code sampled} marks events that a sampling rate may thin out; the tracker is
 * given no rate, so it keeps them all.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackEvent {
    LogType logType();

    boolean realTime() default false;

    String eventName();

    boolean sampled() default false;
}
