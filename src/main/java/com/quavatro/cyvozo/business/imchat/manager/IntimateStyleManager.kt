/*
 * Keeps a single shared chat-style config and turns it into text colors, image URLs and on/off
 * checks for the chat screen. setConfig and clear replace that config. While it is null, the
 * colors come back black, the URLs null and the checks false. Custom text colors apply only when
 * the bubble style is enabled.
 */
package com.quavatro.cyvozo.business.imchat.manager

import android.graphics.Color
import com.quavatro.cyvozo.business.imchat.model.IntimateStyleConfigModel
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleRepository

/**
 * 亲密样式Manager
 */
object IntimateStyleManager {
    @JvmField
    val instance: IntimateStyleManager = this

    private var config: IntimateStyleConfigModel? = null

    fun getIncomingTextColor(): Int {// 收到的信息字体颜色
        try {
            // A malformed color string makes parseColor throw, and the catch then falls through to
            // black.
            if (!config?.incomingTextColor.isNullOrEmpty() && isChatBubbleEnabled()) {
                return Color.parseColor(config?.incomingTextColor)
            }
        } catch (ignore: Exception) {
        }
        return Color.BLACK
    }

    fun getOutgoingTextColor(): Int {// 发送的信息字体颜色
        try {
            if (!config?.outgoingTextColor.isNullOrEmpty() && isChatBubbleEnabled()) {
                return Color.parseColor(config?.outgoingTextColor)
            }
        } catch (ignore: Exception) {
        }
        return Color.BLACK
    }

    fun getOutgoingBubbleUrl() = config?.outgoingBubbleUrl // 发送的信息背景

    fun getIncomingBubbleUrl() = config?.incomingBubbleUrl // 收到的信息背景

    fun getChatBgUrl() = config?.chatBgUrl // 聊天背景

    fun isIntimate() = config?.isIntimate() ?: false // 是亲密关系
    fun isSVGABg() = config?.isSVGABg() ?: false

    /**
     * The switch alone is not enough: both bubble URLs must also be non-empty. With only one URL
     * set, the default bubbles stay and the text colors remain black.
     */
    fun isChatBubbleEnabled() =// 聊天气泡不使用默认样式
        config?.let { it.chatBubbleSwitch && !getOutgoingBubbleUrl().isNullOrEmpty() && !getIncomingBubbleUrl().isNullOrEmpty() }
            ?: false

    fun isChatBgEnabled() =// 聊天背景不使用默认样式
        config?.let { it.chatBgSwitch && !getChatBgUrl().isNullOrEmpty() } ?: false

    fun setConfig(model: IntimateStyleConfigModel?) {
        this.config = model
    }

    fun updateSwitches(
        topSwitch: Boolean, chatBubbleSwitch: Boolean, chatBgSwitch: Boolean
    ) {
        config?.takeIf { topSwitch != it.topSwitch }?.let {
            IntimateStyleRepository.setContactTop(it.uid, topSwitch)
        }
        config?.topSwitch = topSwitch
        config?.chatBubbleSwitch = chatBubbleSwitch
        config?.chatBgSwitch = chatBgSwitch
    }

    fun clear() {
        config = null
    }
}
