package com.quavatro.cyvozo.business.room.ui.bean;

import android.graphics.Color;

/** A text colour sent with a message as red, green and blue (0-255). */
public class HeartColor {
    public int R;
    public int G;
    public int B;

    /** The opaque colour, or 0 when no component was set (the message keeps its default colour). */
    public int getColorInt() {
        if (R == 0 && G == 0 && B == 0) {
            return 0;
        }
        return Color.rgb(R, G, B);
    }
}
