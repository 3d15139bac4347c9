/*
 * Mutable reward record whose field names match the JSON keys directly, with defaults of zero,
 * false or empty text.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Reward(var gift_id: Int = 0,
                    var optime: Long = 0,
                    var type: Int = 0,
                    var isLast: Boolean = false,
                    var desc: String? = "",
                    var vehicle_valid_time: Long = 0L
) : ProguardKeep
