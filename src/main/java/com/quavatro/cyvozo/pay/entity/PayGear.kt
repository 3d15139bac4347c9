package com.quavatro.cyvozo.pay.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

/** One recharge gear: its id (sent when paying), the amount it gives and its price in cents. */
data class PayGear(
        val id: Int,
        val num: Int,
        val pay_money: Int) : ProguardKeep
