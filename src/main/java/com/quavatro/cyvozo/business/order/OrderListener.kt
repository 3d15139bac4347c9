package com.quavatro.cyvozo.business.order

import com.quavatro.cyvozo.business.order.data.db.OrderEntity

/**
 * 设计说明：用于列表item一些按钮的点击事件
 *
 */
interface OrderListener {

    /**
     * 订单项被点击
     */
    fun onOrderClick(order: OrderEntity)

    /**
     * 点击切换 tab
     */
    fun onTabSelected(tab: String?)

    /**
     * 点击了开始接受订单
     */
    fun onOrderStart(order: OrderEntity)

    /**
     * 点击取消订单
     */
    fun onOrderCancel(order: OrderEntity)

    /**
     * 点击订单完成
     */
    fun onOrderFinish(order: OrderEntity)

    /**
     * 点击确认接受订单
     */
    fun onOrderConfirm(order: OrderEntity)

    /**
     * 点击支付订金
     */
    fun onOrderPay(order: OrderEntity)

    /**
     * 评价陪玩
     */
    fun onOrderComment(order: OrderEntity)

    /**
     * 重新发单
     */
    fun onOrderReport(order: OrderEntity)

    /**
     * 上拉加载更多
     */
    fun onOrderRefresh(order: OrderEntity)

}
