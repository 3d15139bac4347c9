package com.quavatro.cyvozo.pay.silver

import com.galleza.common.gmpay.base.PayInfo
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 银币支付信息
 */
data class SilverPayInfo(
    val peer: Int,
    val biz_order_id: String,
    val silver_num: Int,
    val biz_order_create_tm: Long,
    val biz_charge: Int,
    val play_round: Int,
    val skill_class: Int,
    val sign: String,
    val payExpireTime: Long
) : PayInfo, ProguardKeep
