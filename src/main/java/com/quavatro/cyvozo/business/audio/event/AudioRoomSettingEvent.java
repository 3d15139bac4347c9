package com.quavatro.cyvozo.business.audio.event;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/** Opens the settings panel of the audio room liveModel. */
public class AudioRoomSettingEvent {
    public final LiveModel liveModel;

    public AudioRoomSettingEvent(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
