package com.cyvozo.gift.fullscreen.model;

/** How the room should hold back gift effects when it lags: priority and the spine and face effect switches. */
public class GiftPlayLagModel {
    public int priority;
    public int spine;
    public int face;
}
