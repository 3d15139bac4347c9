/*
 * Holds wallet LiveData for the whole process: purse balances, first-recharge result and a version
 * value, exposed as mutable so callers can also set them. Purse data comes from WalletRepository
 * through refresh, which subscribes itself and logs failures, or through fetchPurseData, which
 * leaves subscribing to the caller but still caches each emitted value.
 */
package com.galleza.android.wallet

import androidx.lifecycle.MutableLiveData
import com.galleza.android.wallet.data.WalletRepository
import com.galleza.android.wallet.entity.FirstRechargeResult
import com.galleza.android.wallet.entity.PurseData
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Consumer
import io.reactivex.Observable

class WalletManager private constructor() {

    companion object {
        @Volatile
        private var instance: WalletManager? = null

        fun getInstance(): WalletManager {
            // Double-checked locking: the volatile field lets the fast path skip the lock, and the
            // second check stops two threads creating two instances.
            return instance ?: synchronized(this) {
                return instance ?: WalletManager().also { instance = it }
            }
        }
    }

    private val purseLiveData = MutableLiveData<PurseData>()
    private val firstRechargeLiveData = MutableLiveData<FirstRechargeResult>()
    private val versionLiveData = MutableLiveData<Long>()

    val purseData: MutableLiveData<PurseData>
        get() = purseLiveData

    val firstRechargeResult: MutableLiveData<FirstRechargeResult>
        get() = firstRechargeLiveData

    val version: MutableLiveData<Long>
        get() = versionLiveData

    fun refresh() {
        WalletRepository.fetchPurse()
            .subscribe(Consumer { purseLiveData.setValue(it) }, WalletErrorLogger)
    }

    fun fetchPurseData(): Observable<PurseData> {
        return WalletRepository
            .fetchPurse()
            .doOnNext(Consumer { t: PurseData ->
                purseLiveData.setValue(t)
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
