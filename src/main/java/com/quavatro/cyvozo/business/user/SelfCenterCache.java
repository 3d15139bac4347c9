/*
 * Holds one process-wide SelfCenterCacheModel, created eagerly with the class only if
 * PermissionHelper.isGranted() is true at that moment; otherwise getCacheModel keeps returning
 * null.
 */
package com.quavatro.cyvozo.business.user;

import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

public class SelfCenterCache {
    private static final SelfCenterCache INSTANCE = new SelfCenterCache();
    private SelfCenterCacheModel cacheModel = null;

    private SelfCenterCache() {
        if (PermissionHelper.isGranted()) {
            cacheModel = new SelfCenterCacheModel();
        }
    }

    public static SelfCenterCache getInstance() {
        return INSTANCE;
    }

    public SelfCenterCacheModel getCacheModel() {
        return cacheModel;
    }
}
