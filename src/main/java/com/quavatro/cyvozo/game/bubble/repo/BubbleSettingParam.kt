/*
 * Body for the switch-setting POST; setBoard fills business, id and value.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BubbleSettingParam(
    var business: String? = null,
    var id: Int = 0,
    var value: Int = 0
) : ProguardKeep
