/*
 * Mutable entry with business text, an id and a value; every field has a default.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Switch(
    var business: String? = null,
    var id: Int = 0,
    var value: Int = 0
) : ProguardKeep
