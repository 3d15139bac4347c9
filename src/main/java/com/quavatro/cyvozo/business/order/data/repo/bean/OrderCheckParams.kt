package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Description: 订单检查参数
 *
 */
data class OrderCheckParams(
        var play_uid: Int,
        var top_id: Int?) : ProguardKeep
