/*
 * Maps the server's JSON for the intimate chat style via Gson. Every parameter has a default, so
 * absent keys end up as zero, false or empty. The three switches are var so the manager can change
 * them in place.
 */
package com.quavatro.cyvozo.business.imchat.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class IntimateStyleConfigModel(
    @SerializedName("uid")
    val uid: Int = 0,

    @SerializedName("top")
    var topSwitch: Boolean = false,

    @SerializedName("chat_bubble")
    var chatBubbleSwitch: Boolean = false,

    @SerializedName("chat_bg")
    var chatBgSwitch: Boolean = false,

    @SerializedName("chat_bg_addr")
    val chatBgUrl: String = "",

    @SerializedName("bg_type") //2=SVGA
    val chatBgType: Int = 0,

    /**
     * [IncomingType:传入]
     * 气泡背景url 没有则不用气泡样式
     */
    @SerializedName("chat_bubble_addr2")
    val incomingBubbleUrl: String = "",

    /**
     * [OutgoingType:传出]
     * 气泡背景url 没有则不用气泡样式
     */
    @SerializedName("chat_bubble_addr1")
    val outgoingBubbleUrl: String = "",

    @SerializedName("chat_color2")
    val incomingTextColor: String = "",

    @SerializedName("chat_color1")
    val outgoingTextColor: String = ""

) : ProguardKeep {
    /**
     * Any positive uid counts as intimate; the default 0 means no relation.
     */
    fun isIntimate() = uid > 0

    /**
     * Per the bg_type comment, the value 2 marks an SVGA background.
     */
    fun isSVGABg() = chatBgType == 2
}
