package com.galleza.android.wallet

import androidx.lifecycle.u
import com.galleza.android.wallet.data.WalletRepository
import com.galleza.android.wallet.entity.FirstRechargeResult
import com.galleza.android.wallet.entity.PurseData
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer
import io.reactivex.q

class WalletManager private constructor() {

    companion object {
        @Volatile
        private var instance: WalletManager? = null

        fun getInstance(): WalletManager {
            // Double-checked locking. @Volatile makes the assigned instance visible to other
            // threads.
            return instance ?: synchronized(this) {
                return instance ?: WalletManager().also { instance = it }
            }
        }
    }

    private val purseLiveData = u<PurseData>()
    private val firstRechargeLiveData = u<FirstRechargeResult>()
    private val versionLiveData = u<Long>()

    /**
     * Returns the private field itself, not a copy.
     */
    val purseData: u<PurseData>
        get() = purseLiveData

    val firstRechargeResult: u<FirstRechargeResult>
        get() = firstRechargeLiveData

    val version: u<Long>
        get() = versionLiveData

    /**
     * Errors only reach WalletErrorLogger, which logs the message. The caller gets no result back.
     */
    fun refresh() {
        WalletRepository.fetchPurse()
            .a(Consumer { purseLiveData.b(it) }, WalletErrorLogger)
    }

    /**
     * Unlike refresh(), no error handler is passed here, so the caller of the returned stream must
     * deal with errors.
     */
    fun fetchPurseData(): q<PurseData> {
        return WalletRepository
            .fetchPurse()
            .a(Consumer { t: PurseData ->
                purseLiveData.b(t)
            })
    }

    private object WalletErrorLogger : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            AppLogger.error("Get wallet data from err: ${e.message}")
        }

    }

}
