package com.quavatro.cyvozo.base.utils;

/**
 * Marker for classes whose names and fields must survive shrinking, because they are read and
 * written by reflection (JSON models, track events).
 */
public interface ProguardKeep {
}
