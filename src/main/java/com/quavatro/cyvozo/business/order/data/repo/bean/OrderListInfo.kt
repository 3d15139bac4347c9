/*
 * Holds the three order lists from one response; any list is null when absent.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

class OrderListInfo : ProguardKeep {
    var underway: List<OrderInfo>? = null //进行中
    var unfinished: List<OrderInfo>? = null //未完成
    var history: List<OrderInfo>? = null //历史
}
