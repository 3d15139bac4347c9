package com.quavatro.cyvozo.business.main.recommend.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/** A recommended card (a room or content tile) shown on the search screen; its cover picks the tile style. */
public class HomeRecCard implements ProguardKeep, Serializable {

    public Cover cover;

    /** How the card is drawn: style 2 is the wide tile, any other value the normal tile. */
    public static class Cover implements ProguardKeep, Serializable {
        public int style;
    }
}
