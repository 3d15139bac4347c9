package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** One shown recommendation as it is written to the log (serialised to JSON by its callers). */
public class HomeRecLogModel implements ProguardKeep {
    public String id;
    public String desc;
    /** Position in the recommendation slots, from 1. */
    public String position;
    /** Popularity (online users). */
    public String num;
    public String tagName;
    public String label;
}
