/*
 * Labels for the three sticky section headers, each holding its display text.
 */
package com.quavatro.cyvozo.business.order

/**
 * 顶部粘性标题枚举
 */
enum class OrderStickyMark(var state: String) {

    STICKY_ING("进行中"),

    STICKY_UN_START("未完成"),

    STICKY_FINISHED("历史订单"),
}
