/*
 * Event carrying a position and a reload flag; the flag stays false when the one-argument
 * constructor is used.
 */
package com.quavatro.cyvozo.business.main.home.ui.event;

public class HomeRefreshEvent {
    public int position;
    public boolean forceReload;

    public HomeRefreshEvent(int position) {
        this.position = position;
    }

    public HomeRefreshEvent(int position, boolean forceReload) {
        this.position = position;
        this.forceReload = forceReload;
    }
}
