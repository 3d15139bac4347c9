package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Description: 提交订单参数
 *
 */
data class OrderCommitParams(
        var play_uid: Int,
        var skill_class: Int,
        var round: Int,
        var order_start: Long,
        var price: Int) : ProguardKeep
