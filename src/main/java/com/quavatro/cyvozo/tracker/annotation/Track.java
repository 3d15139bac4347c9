package com.quavatro.cyvozo.tracker.annotation;

import com.quavatro.cyvozo.tracker.model.LogType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a track event class: its event id, its kind, and whether it is uploaded at once
 * (otherwise with the next batch). The public fields of the class are the event's values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Track {
    String md_eid();

    LogType md_etype();

    boolean isRealTime() default false;
}
