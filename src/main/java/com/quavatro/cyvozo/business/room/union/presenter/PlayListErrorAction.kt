/*
 * Error handler for play-list loads; it only logs the message at debug level and notifies no view.
 */
package com.quavatro.cyvozo.business.room.union.presenter

import com.quavatro.cyvozo.logger.AppLogger
import rx.functions.Action1

object PlayListErrorAction : Action1<Throwable> {
    override fun call(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        AppLogger.d(e.message)
    }
}
