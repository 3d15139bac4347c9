package com.cyvozo.gift.spine;

import android.content.Context;
import android.util.AttributeSet;

/** The spine layer of a voice room, inflated from the room's spine_container_stub. */
public class SpineGiftContainer extends SpineContainer {

    public SpineGiftContainer(Context context) {
        super(context);
    }

    public SpineGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
