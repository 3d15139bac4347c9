package com.cyvozo.gift.resource;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Display resource of a gift: its picture and the animation id that decides how a sent gift is
 * played (5 and 201 combo animations, 8 a single play, ...).
 */
public class GiftResourceModel implements ProguardKeep {

    public int id;

    public String pic;

    public int aid;
}
