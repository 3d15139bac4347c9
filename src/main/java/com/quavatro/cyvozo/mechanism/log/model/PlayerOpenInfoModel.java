package com.quavatro.cyvozo.mechanism.log.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The player's "PlayerOpenInfo" report, read from its JSON and posted on the default EventBus
 * for whoever follows how streams open.
 */
public class PlayerOpenInfoModel implements ProguardKeep {
}
