package com.quavatro.cyvozo.mechanism.user.resource;

import com.quavatro.cyvozo.mechanism.user.resource.charmranklevel.CharmRankLevelCache;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelCache;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;

/**
 * The icons of user levels and charm levels, loaded from the server on first use. A lookup before
 * the icons have arrived returns null.
 */
public final class UserResourceManager {

    private static final UserResourceManager INSTANCE = new UserResourceManager();

    private RankLevelCache rankLevels = new RankLevelCache();
    private CharmRankLevelCache charmLevels = new CharmRankLevelCache();

    private UserResourceManager() {
    }

    public static UserResourceManager getInstance() {
        return INSTANCE;
    }

    public RankLevelModel getRankLevel(int level) {
        return rankLevels.getLevel(level);
    }

    public RankLevelModel getCharmLevel(int charmLevel) {
        return charmLevels.getLevel(charmLevel);
    }

    /** Drops the loaded icons; the next lookup loads them again. */
    public synchronized void release() {
        rankLevels.clear();
        rankLevels = new RankLevelCache();
        charmLevels = new CharmRankLevelCache();
    }
}
