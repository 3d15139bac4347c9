package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus to reload the gift contribution list. */
public class RefreshContributionEvent {
}
