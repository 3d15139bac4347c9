package com.cyvozo.gift.fullscreen.intimate

/**
 * 亲密特效事件，用于播放svga
 */
data class PlayIntimateSvgaEvent(
    var content: String = "",
    var resId: Int = 0,
    var firstNick: String = "",
    var firstPortrait: String = "",
    var secondNick: String = "",
    var secondPortrait: String = ""
)
