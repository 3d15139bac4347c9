package com.quavatro.cyvozo.common.plugin.model;

import java.io.Serializable;

/** A user's live rank as the server sends it with the user ("liverank"). */
public class LiveRank implements Serializable {
    public int rank;
    public String name;
    public String icon;

    @Override
    public String toString() {
        return "LiveRank{rank=" + rank + ", name='" + name + "', icon='" + icon + "'}";
    }
}
