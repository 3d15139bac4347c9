package com.quavatro.cyvozo.business.user.account.event;

/**
 * Posted when the relationship screen switches tab; carries whether the friend tab (index 0) is now shown.
 */
public class RelationshipTabEvent {

    public final boolean isFriendTab;

    public RelationshipTabEvent(boolean isFriendTab) {
        this.isFriendTab = isFriendTab;
    }
}
