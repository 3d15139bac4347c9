package com.quavatro.cyvozo.business.superadmin.contract;

/** What the super-admin check tells the screens that show super-admin tools. */
public interface SuperAdminContract {

    /**
     * SuperAdminManager reports each successful check through onSuperAdminResult. A room screen
     * shows or hides its super-admin entry (setSuperAdminVisible); a home screen records the state
     * (onSuperAdminStateChanged). Each listener overrides the one it needs.
     */
    interface SuperAdminListener {

        default void onSuperAdminResult(boolean isSuperAdmin) {
            setSuperAdminVisible(isSuperAdmin);
            onSuperAdminStateChanged(isSuperAdmin);
        }

        default void setSuperAdminVisible(boolean isSuperAdmin) {
        }

        default void onSuperAdminStateChanged(boolean isSuperAdmin) {
        }
    }
}
