package com.quavatro.cyvozo.business.audio.makefriend.model;

import com.google.gson.annotations.SerializedName;

/** One seat user's love score in a make-friend room, with the hat picture earned by it. */
public class MakeFriendAudiosLoveValue {
    @SerializedName("uid")
    private int uid;
    @SerializedName("score")
    private int score;
    @SerializedName("hat")
    private String hat;

    public int getUid() {
        return uid;
    }

    public int getScore() {
        return score;
    }

    public String getHat() {
        return hat;
    }

    @Override
    public String toString() {
        return "{uid=" + uid + ", score=" + score + ", hat=" + hat + "}";
    }
}
