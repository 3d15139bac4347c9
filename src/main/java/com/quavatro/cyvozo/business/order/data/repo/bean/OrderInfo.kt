/*
 * Gson-mapped record of one order, shared by the list, single-result and pending-order wrappers in
 * this package. Fields with SerializedName read the snake_case key given, and unannotated fields
 * such as charge, pay, income, status, orderCategory, orderMode, cancel, sig and mark are read
 * from keys matching their property names. Every field has a default (empty string, zero or a
 * sticky mark), so the class has a no-argument constructor and a field whose key is missing from
 * the JSON keeps that default rather than becoming null.
 */
package com.quavatro.cyvozo.business.order.data.repo.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.business.order.OrderStickyMark

/**
 * 订单信息
 */
class OrderInfo : ProguardKeep {
    // 订单Id
    @SerializedName("order_id")
    var orderId: String = ""

    // 陪玩uid
    @SerializedName("play_uid")
    var playUid: Int = 0

    // 昵称
    @SerializedName("play_nick")
    var playNick: String = ""

    // 头像
    @SerializedName("play_portrait")
    var playPortrait: String = ""

    // 下单老板uid
    @SerializedName("boss_uid")
    var bossUid: Int = 0

    // 老板昵称
    @SerializedName("boss_nick")
    var bossNick: String = ""

    // 头像
    @SerializedName("boss_portrait")
    var bossPortrait: String = ""

    // 下单时间
    @SerializedName("created_at")
    var createdAt: Long = 0

    // 开始时间
    @SerializedName("order_start")
    var orderStart: Long = 0

    // 等待老板开播
    @SerializedName("play_start_now")
    var playStartNowWait = 0L

    // 结束时间
    @SerializedName("actual_end")
    var actualEnd: Long = 0

    // 真正开始时间
    @SerializedName("actual_start")
    var actualStart: Long = 0

    // 技能类型
    @SerializedName("skill_class")
    var skillId: Int = 0


    /**
     * Skill name, read from the skill_name key; an empty string when the key is missing.
     */
    @SerializedName("skill_name")
    var skillName: String = ""

    // 技能单位描述
    @SerializedName("skill_unit_name")
    var skillUnitName: String = ""

    @SerializedName("round")
    var round: Int = 0

    // 订单金额/次
    var charge: Int = 0

    // 支付金额
    var pay: Int = 0

    // 收入
    var income: Int = 0

    /**
     * Plain integer with no annotation, so Gson fills it from a key named exactly status.
     */
    var status: Int = 0

    // 数据来源
    var orderCategory: Int = 0

    // 下单类型
    var orderMode: Int = 0

    // 取消原因
    var cancel: String = ""

    /**
     * Read from a key named exactly sig; stays an empty string when absent.
     */
    var sig: String = ""

    // 自动取消时间
    @SerializedName("auto_cancel")
    var autoCancel: Long = 0

    // 自动关闭时间
    @SerializedName("auto_close")
    var autoClose: Long = 0

    // 此开播时间，老板可开启次数
    @SerializedName("play_start_now_click")
    var playStartNowClickCount: Int = 0

    // 接收立即开播指令的时间
    @SerializedName("boss_play_start_time")
    var bossPlayStartTime: Long = 0

    /**
     * Every new instance starts as OrderStickyMark.STICKY_ING and keeps it unless a mark key is
     * read or the value is set later.
     */
    var mark = OrderStickyMark.STICKY_ING
}
