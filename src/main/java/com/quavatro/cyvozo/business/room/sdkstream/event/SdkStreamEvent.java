package com.quavatro.cyvozo.business.room.sdkstream.event;

import com.quavatro.cyvozo.business.room.sdkstream.entry.SDKStreamResult;

import java.util.List;

/** A push with new stream addresses of the room (the push's "info"). */
public class SdkStreamEvent {
    public final List<SDKStreamResult> streams;

    public SdkStreamEvent(List<SDKStreamResult> streams) {
        this.streams = streams;
    }
}
