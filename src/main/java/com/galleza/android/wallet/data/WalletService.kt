/*
 * Retrofit interface for the wallet API, marked with a ServiceName annotation: a GET that reads
 * the balance and a POST that sends the silver payment body as UTF-8 JSON.
 */
package com.galleza.android.wallet.data

import com.galleza.android.network.ServiceName
import com.galleza.android.wallet.entity.PurseDataResult
import com.galleza.android.wallet.entity.SilverPayData
import com.galleza.android.wallet.entity.SilverPayResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Body
import retrofit2.http.Headers

@ServiceName(value = "App")
interface WalletService {

    @GET(value = "/api/loosecoin/balance")
    fun fetchBalance(): Observable<PurseDataResult>

    @POST(value = "/api/play_with/pay")
    @Headers("Content-Type:application/json; charset=utf-8")
    fun payWithSilver(@Body payData: SilverPayData): Observable<SilverPayResult>

}
