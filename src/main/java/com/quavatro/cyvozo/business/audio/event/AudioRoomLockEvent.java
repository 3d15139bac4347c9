package com.quavatro.cyvozo.business.audio.event;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/** Opens the lock panel of the audio room liveModel. */
public class AudioRoomLockEvent {
    public final LiveModel liveModel;

    public AudioRoomLockEvent(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
