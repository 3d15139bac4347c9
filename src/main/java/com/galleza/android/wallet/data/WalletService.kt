package com.galleza.android.wallet.data

import com.galleza.android.network.ServiceName
import com.galleza.android.wallet.entity.PurseDataResult
import com.galleza.android.wallet.entity.SilverPayData
import com.galleza.android.wallet.entity.SilverPayResult
import io.reactivex.q
import retrofit2.b.f
import retrofit2.b.o
import retrofit2.http.Body
import retrofit2.http.Headers

@ServiceName(value = "App")
interface WalletService {

    @f(a = "/api/loosecoin/balance")
    fun fetchBalance(): q<PurseDataResult>

    /**
     * The payment data is sent as the request body with an explicit UTF-8 JSON content type.
     */
    @o(a = "/api/play_with/pay")
    @Headers("Content-Type:application/json; charset=utf-8")
    fun payWithSilver(@Body payData: SilverPayData): q<SilverPayResult>

}
