package com.quavatro.cyvozo.business.audio.headset;

/** Told the headset state of each plug broadcast: 1 plugged in, 0 pulled out. */
public interface OnHeadSetChangedListener {
    void onHeadSetChanged(int state);
}
