/*
 * Wraps a single order from a response; order is null when absent.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class OrderResultInfo(var order: OrderInfo?) : ProguardKeep
