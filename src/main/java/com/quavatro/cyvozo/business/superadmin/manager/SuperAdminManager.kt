/*
 * Asks the server whether the current user is a super admin and passes the answer to an optional
 * listener. A successful response can also send the log-push event through the event center.
 */
package com.quavatro.cyvozo.business.superadmin.manager

import com.quavatro.cyvozo.business.superadmin.contract.SuperAdminContract
import com.quavatro.cyvozo.business.superadmin.model.SuperAdminModel
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.event.EventCenter

class SuperAdminManager {

    /**
     * Set this before calling checkSuperAdminPermission. While it is null the result is dropped,
     * but the log-push event can still be sent.
     */
    var listener: SuperAdminContract.SuperAdminListener? = null

    fun checkSuperAdminPermission() {
        SuperAdminModel.getSuperAdminPermission().subscribe({ httpModel ->
            if (httpModel.isSuccess) {
                // Only an isSuper value of exactly 1 gives true; any other number is reported as
                // false.
                listener?.onSuperAdminResult(httpModel.getResultEntity().isSuper() == 1)
                if (httpModel.getResultEntity().getLog_flag() == 1) {
                    AppLogger.info("NOTIFY_LOG_PUSH")
                    // 2104: log push event
                    EventCenter.getInstance().sendEvent(2104, 0, 0, null)
                }
            } else {
                AppLogger.error("getSuperAdminPermission failed")
            }
        }, { })
    }
}
