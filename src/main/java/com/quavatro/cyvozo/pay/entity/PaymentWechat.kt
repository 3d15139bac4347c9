package com.quavatro.cyvozo.pay.entity

import com.galleza.android.network.ApiBaseResult

/** A WeChat order created by the server: the order id and the fields WeChat's pay request takes. */
data class PaymentWechat(
        val order: String,
        val partnerid: String?,
        val prepayid: String?,
        val noncestr: String?,
        val timestamp: Long,
        val sign: String?) : ApiBaseResult()
