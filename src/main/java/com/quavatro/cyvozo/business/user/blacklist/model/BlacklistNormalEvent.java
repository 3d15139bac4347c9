package com.quavatro.cyvozo.business.user.blacklist.model;

/**
 * EventBus event: the blacklist state between the viewer and the user shown is "normal" (neither
 * blocked the other).
 */
public class BlacklistNormalEvent {
}
