package com.quavatro.cyvozo.common.plugin.model

import com.quavatro.cyvozo.base.utils.ProguardKeep
import java.io.Serializable

/**
 * The skill voice of a user's card set ("audio"): its link, its length in seconds and its review status
 * (null while the server has none).
 */
class VoiceInfo : ProguardKeep, Serializable {
    var link: String? = null
    var duration: Int? = null
    var status: Int? = null
}
