package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import java.io.Serializable;

/** The icons of one user level (or charm level): {@code blk} for male users, {@code glk} for the others. */
public class RankLevelModel implements Serializable {
    public int level;
    public String blk;
    public String glk;
}
