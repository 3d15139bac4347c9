/*
 * Builds wallet requests from a service that ServiceFactory creates on each call, applying
 * RequestOptions to each. The balance response is then mapped into PurseData, while the silver
 * payment result is passed through unchanged.
 */
package com.galleza.android.wallet.data

import com.galleza.android.network.RequestOptions
import com.galleza.android.network.ServiceFactory
import com.galleza.android.wallet.entity.PurseData
import com.galleza.android.wallet.entity.PurseDataResult
import com.galleza.android.wallet.entity.SilverPayData
import com.galleza.android.wallet.entity.SilverPayResult

import io.reactivex.functions.Function
import io.reactivex.Observable

object WalletRepository {

    fun fetchPurse(): Observable<PurseData> {
        return ServiceFactory.create(WalletService::class.java)
            .fetchBalance()
            .compose(RequestOptions<PurseDataResult>(true))
            .map(PurseDataMapper)
    }

    fun paySilver(payData: SilverPayData): Observable<SilverPayResult> {
        return ServiceFactory.create(WalletService::class.java)
            .payWithSilver(payData)
            .compose(RequestOptions<SilverPayResult>())
    }

    private object PurseDataMapper : Function<PurseDataResult, PurseData> {
        override fun apply(t: PurseDataResult): PurseData {
            // Passes the diamond, black diamond and silver amounts to PurseData in that order.
            return PurseData(t.diamond, t.blackDiamond, t.silver)
        }
    }

}
