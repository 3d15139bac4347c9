/*
 * Converts order data from the network into the smaller OrderEntity rows kept locally.
 * mergeOrderLists tags each OrderInfo with an orderMode and an orderCategory, then calls
 * toOrderEntity, which reads those tags back. orderMode decides whether the current user from
 * UserManager fills the boss side or the play side.
 */
package com.quavatro.cyvozo.business.order.data

import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderInfo
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderListInfo
import com.quavatro.cyvozo.mechanism.user.UserManager

/**
 * 设计说明：实体类与数据类之间的转换关系
 */
object OrderEntityMapper {

    /**
     * 将 OrderInfo 实体类，转换成更小的 OrderEntity 实体类
     */
    fun toOrderEntity(order: OrderInfo): OrderEntity {
        //相同的字段、直接赋值
        val orderId = order.orderId
        // Fields with the same meaning are copied as is; orderMode and orderCategory must already
        // be set, which mergeOrderLists does before each call.
        val status = order.status
        val createdAt = order.createdAt
        val autoCancel = order.autoCancel
        val sig = order.sig
        val orderStart = order.orderStart
        val actualStart = order.actualStart
        val actualEnd = order.actualEnd
        val autoClose = order.autoClose
        val charge = order.charge
        val cancel = order.cancel
        val skillId = order.skillId
        val skillName = order.skillName
        val skillUnitName = order.skillUnitName
        val round = order.round
        val pay = order.pay
        val orderCategory = order.orderCategory
        val playStartNowWait = order.playStartNowWait
        val playStartNowClickCount = order.playStartNowClickCount
        val bossPlayStartTime = order.bossPlayStartTime
        val orderMode = order.orderMode

        //若是自己下的订单，老板信息取当前用户、陪玩信息取订单；若是收到的订单，老板信息取订单、陪玩信息取当前用户
        val bossUid: Int
        val bossNick: String?
        val bossPortrait: String?
        val playUid: Int
        val playNick: String?
        val playPortrait: String?
        if (orderMode == 0) {
            // With orderMode 0 the current user is the boss; any other value, not only 1, puts the
            // current user on the play side.
            bossUid = UserManager.ins().getUid()
            // Nick and portrait become null when UserManager has no user model, while the uid
            // still comes from getUid.
            bossNick = UserManager.ins().getUserModel()?.nick
            bossPortrait = UserManager.ins().getUserModel()?.portrait
            playUid = order.playUid
            playNick = order.playNick
            playPortrait = order.playPortrait
        } else {
            bossUid = order.bossUid
            bossNick = order.bossNick
            bossPortrait = order.bossPortrait
            playUid = UserManager.ins().getUid()
            playNick = UserManager.ins().getUserModel()?.nick
            playPortrait = UserManager.ins().getUserModel()?.portrait
        }
        // Arguments are positional, so this sequence, including cancel before charge, must follow
        // OrderEntity's constructor parameters exactly.
        return OrderEntity(
            orderId,
            status,
            createdAt,
            autoCancel,
            sig,
            orderStart,
            actualStart,
            actualEnd,
            autoClose,
            cancel,
            charge,
            skillId,
            skillName,
            skillUnitName,
            round,
            pay,

            bossUid,
            bossNick,
            bossPortrait,

            playUid,
            playNick,
            playPortrait,

            playStartNowWait,
            playStartNowClickCount,
            bossPlayStartTime,
            orderMode,
            orderCategory
        )
    }

    /**
     * 将 订单列表 和 收到的订单 列表 合并成一个数组
     */
    fun mergeOrderLists(orders: OrderListInfo, receivedOrders: OrderListInfo): List<OrderEntity> {
        // Output order is own underway, unfinished and history, then received underway, unfinished
        // and history. A null group is skipped, and two empty inputs give an empty list.
        val mergedList = mutableListOf<OrderEntity>()

        //加载自己下的单的进行中、未完成、历史的 映射关系
        orders.underway?.forEach {
            // Tags are written onto the incoming OrderInfo objects themselves, so the caller's
            // lists are changed too.
            it.orderMode = 0//自己下的单
            // Categories 0, 1 and 2 mark underway, unfinished and history in both halves.
            it.orderCategory = 0//进行中的
            mergedList.add(toOrderEntity(it))
        }
        orders.unfinished?.forEach {
            it.orderMode = 0//自己下的单
            it.orderCategory = 1//未完成的
            mergedList.add(toOrderEntity(it))
        }
        orders.history?.forEach {
            it.orderMode = 0//自己下的单
            it.orderCategory = 2//历史的
            mergedList.add(toOrderEntity(it))
        }

        //加载别人推送给自己的单的进行中、未完成、历史的 映射关系
        receivedOrders.underway?.forEach {
            // Mode 1 makes toOrderEntity take the boss details from the order and put the current
            // user on the play side.
            it.orderMode = 1//别人推送给自己的单
            it.orderCategory = 0//进行中的
            mergedList.add(toOrderEntity(it))
        }
        receivedOrders.unfinished?.forEach {
            it.orderMode = 1//别人推送给自己的单
            it.orderCategory = 1//未完成的
            mergedList.add(toOrderEntity(it))
        }
        receivedOrders.history?.forEach {
            it.orderMode = 1//别人推送给自己的单
            it.orderCategory = 2//历史的
            mergedList.add(toOrderEntity(it))
        }
        return mergedList
    }
}
