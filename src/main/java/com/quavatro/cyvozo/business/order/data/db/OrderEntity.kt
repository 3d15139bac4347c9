package com.quavatro.cyvozo.business.order.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 说明：订单Database Entity
 */
@Entity(tableName = "t_order")
data class OrderEntity(
        /////////////////////////////////////////////////////////////////////////////
        // user table_订单基础信息资源
        /////////////////////////////////////////////////////////////////////////////
        @PrimaryKey
        val orderId: String,
        val status: Int,
        val createTime: Long,
        val payExpireTime: Long,
        val paySignature: String,
        val expectedServiceStartTime: Long,
        val serviceStartTime: Long,
        val serviceEndTime: Long,
        val serviceAutoEndTime: Long,
        val cancelCause: String,
        val serviceFee: Int,
        /////////////////////////////////////////////////////////////////////////////
        // goods table_商品基础信息资源
        /////////////////////////////////////////////////////////////////////////////
        val goodId: Int,
        val goodName: String,
        val goodUnit: String?,
        val goodCount: Int,
        val orderPay: Int,
        /////////////////////////////////////////////////////////////////////////////
        // customer table_下单用户基础信息资源
        /////////////////////////////////////////////////////////////////////////////
        val customerId: Int,
        val customerName: String?,
        val customerPortrait: String?,
        /////////////////////////////////////////////////////////////////////////////
        // merchant table_商家基础信息资源
        /////////////////////////////////////////////////////////////////////////////
        val merchantId: Int,
        val merchantName: String?,
        val merchantPortrait: String?,
        //////////////////////////////////////////////////////////////////////////////////
        // require table_订单的需求基础信息资源
        ///////////////////////////////////////////////////////////////////////////////////
        val requireStartTime: Long,
        val requireStartCount: Int,
        val responseStartTime : Long,
        /////////////////////////////////////////////////////////////////////////////////
        // order table_订单属性基础信息资源
        /////////////////////////////////////////////////////////////////////////////////
        val orderMode: Int,
        val orderCategory: Int
) : ProguardKeep
