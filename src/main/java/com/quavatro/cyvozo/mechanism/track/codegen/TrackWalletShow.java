package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.tracker.annotation.Track;
import com.quavatro.cyvozo.tracker.model.LogType;

/** The wallet is shown. */
@Track(isRealTime = false, md_eid = "wallet_show", md_etype = LogType.Visit)
public class TrackWalletShow implements ProguardKeep {
}
