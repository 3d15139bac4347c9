package com.quavatro.cyvozo.common.plugin.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import java.io.Serializable

/**
 * The voice sample of a skill card: its review status (null while none was given), the address of
 * the recording and its length in seconds.
 */
class VoiceInfo : ProguardKeep, Serializable {
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("duration")
    var duration: Int? = null
}
