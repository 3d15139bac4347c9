package com.quavatro.cyvozo.business.audio.event;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/** Opens the link (mic seat) panel of the audio room liveModel. */
public class AudioLinkEvent {
    public final LiveModel liveModel;

    public AudioLinkEvent(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
