/*
 * Holds the gold, black diamond and silver balances of a wallet as integers.
 */
package com.galleza.android.wallet.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PurseData(
    val gold: Int,
    val black_diamond: Int,
    val silver: Int
) : ProguardKeep
