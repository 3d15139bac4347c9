/*
 * Abstraction the presenter calls to create a live room and report the outcome through
 * CreateLiveCallback.
 */
package com.quavatro.cyvozo.createroom;

import com.quavatro.cyvozo.common.plugin.model.FromEntity;

public interface LiveCreator {
    void createLive(LiveCreatorImpl.CreateLiveCallback liveCallback, final FromEntity fromEntity);
}
