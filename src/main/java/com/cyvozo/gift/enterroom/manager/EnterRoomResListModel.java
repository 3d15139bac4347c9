/*
 * Holds the resource list entries that Gson reads by their JSON keys.
 */
package com.cyvozo.gift.enterroom.manager;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/** The common resource list's entries (type 3 with category 4 are enter-room animations). */
public class EnterRoomResListModel implements ProguardKeep, Serializable {

    /**
     * Each entry gives an id, a download url, and the type and category numbers that decide
     * whether it is an enter-room animation.
     */
    public static class ResourceItem implements ProguardKeep, Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("id")
        public int id;
        @SerializedName("url")
        public String url;
        @SerializedName("type")
        public int type;
        @SerializedName("category")
        public int category;
    }
}
