/*
 * Request body for the endpoints that need only an order id.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The property name order_id is the JSON key the endpoints receive.
 */
data class OrderIdParams(var order_id: String) : ProguardKeep
