package com.quavatro.cyvozo.business.audio.audience.ui.view;

/** Told when a bottom panel of the audio room has finished its closing animation. */
public interface AnnouncementEditCallback {
    void onAnimEnd();
}
