package com.quavatro.cyvozo.business.room.sdkstream.entry;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/** One entry of an "sdk" push's stream list (carried as it came, for the stream event). */
public class SDKStreamResult implements ProguardKeep, Serializable {
    private static final long serialVersionUID = 1L;
}
