/*
 * Successful PrepareState that holds the loaded purse data privately.
 */
package com.quavatro.cyvozo.pay.silver

import com.galleza.android.wallet.entity.PurseData

class PurseLoadedState(private val purseData: PurseData) : PrepareState()
