/*
 * Body that BubbleRepository.openBubble posts to open a bubble by id.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BubbleOpenParam(
    val id: String,
    val liveid: String,
    val nowait: Boolean
) : ProguardKeep
