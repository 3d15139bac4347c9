package com.quavatro.cyvozo.pay.entity

import com.galleza.android.network.ApiBaseResult

/** An Alipay order created by the server: the order id and the signed order string (sign_date). */
data class PaymentAlipay(
        val order: String,
        val sign_date: String?) : ApiBaseResult()
