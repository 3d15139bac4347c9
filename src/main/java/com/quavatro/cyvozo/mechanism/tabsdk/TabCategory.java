package com.quavatro.cyvozo.mechanism.tabsdk;

import java.io.Serializable;

/** One tab of a tab pager: its title, its key (which names its cached page) and its id. */
public class TabCategory implements Serializable {
    private final String tab_title;
    private final String tab_key;
    private final String tab_id;
    private final int tab_type;
    private final long tab_time;

    public TabCategory(String tab_title, String tab_key, String tab_id, int tab_type, long tab_time) {
        this.tab_title = tab_title;
        this.tab_key = tab_key;
        this.tab_id = tab_id;
        this.tab_type = tab_type;
        this.tab_time = tab_time;
    }

    public String getTab_title() {
        return tab_title;
    }

    public String getTab_key() {
        return tab_key;
    }

    public String getTab_id() {
        return tab_id;
    }

    @Override
    public String toString() {
        return "TabCategory{" + tab_key + ", " + tab_title + ", type=" + tab_type + ", time=" + tab_time + '}';
    }

    /** 1 when the server marks this tab as the one to show selected; 0 otherwise. */
    private int selected;

    public int getSelected() {
        return selected;
    }
}
