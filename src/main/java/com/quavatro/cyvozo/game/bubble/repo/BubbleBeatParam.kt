/*
 * Request body for a bubble beat, posted to both the plain and super beat endpoints.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BubbleBeatParam(
    val propid: Int,
    val liveid: String,
    val nowait: Boolean, //是否直接打开气泡
    val count: Int
) : ProguardKeep
