package com.quavatro.cyvozo.business.room.entity;

/** The extra resources of a gift: its bundle, the bundle's effect and the channel they play on. */
public class SubResModel {
    public int bundle;
    public int channel;
    public int bundle_effect_id;
}
