/*
 * Wraps the start_orders array from a response as items, which is null when absent.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class OrderUntreatedResult(@SerializedName("start_orders") val items: List<OrderInfo>?) : ProguardKeep
