package com.quavatro.cyvozo.business.superadmin.model;

import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * Whether the signed-in user is a super admin, for list rows that cannot wait: the server is asked
 * once per user (through {@link SuperAdminModel}), and until it answers the user counts as none.
 */
public final class SuperAdminState {

    private static volatile int askedFor = -1;
    private static volatile boolean superAdmin;

    private SuperAdminState() {
    }

    public static boolean isSuperAdmin() {
        final int uid = UserManager.getInstance().getUid();
        if (askedFor != uid) {
            askedFor = uid;
            superAdmin = false;
            SuperAdminModel.INSTANCE.getSuperAdminPermission().subscribe(response -> {
                if (askedFor != uid) return;
                if (response != null && response.isSuccess && response.getResultEntity() != null) {
                    superAdmin = response.getResultEntity().isSuper() == 1;
                } else {
                    askedFor = -1;
                }
            }, error -> {
                if (askedFor == uid) askedFor = -1;
            });
        }
        return superAdmin;
    }

    /** Records a super-admin answer another check already got for the signed-in user. */
    public static void setSuperAdmin(boolean isSuperAdmin) {
        askedFor = UserManager.getInstance().getUid();
        superAdmin = isSuperAdmin;
    }
}
