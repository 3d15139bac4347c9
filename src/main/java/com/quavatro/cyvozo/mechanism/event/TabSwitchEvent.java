package com.quavatro.cyvozo.mechanism.event;

/**
 * Posted on EventBus to switch the main screen to a tab; a push may add the page inside the tab and
 * its message type.
 */
public class TabSwitchEvent {
    public final int tab;
    public final int subTab;
    public final String type;

    public TabSwitchEvent(int tab) {
        this(tab, -1, null);
    }

    public TabSwitchEvent(int tab, int subTab, String type) {
        this.tab = tab;
        this.subTab = subTab;
        this.type = type;
    }
}
