package com.quavatro.cyvozo.business.audio.club.listener;

import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;

/** Told the speaking volume of a linked user (0-100). */
public interface AudioClubListener {
    void onVolumeChange(AudioLinkInfo linkInfo, int vol);
}
