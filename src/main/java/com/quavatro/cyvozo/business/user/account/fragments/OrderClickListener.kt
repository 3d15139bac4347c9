/*
 * Callback receiving the card whose order button was tapped in SkillCardAdapter.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import com.quavatro.cyvozo.common.plugin.model.CardInfo

interface OrderClickListener {
    fun onOrder(cardInfo: CardInfo)
}
