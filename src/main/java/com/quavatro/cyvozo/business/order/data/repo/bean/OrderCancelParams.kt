/*
 * Request body for cancel_one_order: the order id plus the chosen reason.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class OrderCancelParams(var order_id: String, val reason: OrderCancelReason) : ProguardKeep
