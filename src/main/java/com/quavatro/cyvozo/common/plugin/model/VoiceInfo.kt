package com.quavatro.cyvozo.common.plugin.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import java.io.Serializable

/**
 * The voice card of a user's skill cards ("audio"): the recording's address, its length in
 * seconds and its review status; each is null until the server has one.
 */
class VoiceInfo : ProguardKeep, Serializable {

    @SerializedName("link")
    var link: String? = null

    @SerializedName("duration")
    var duration: Int? = null

    @SerializedName("status")
    var status: Int? = null
}
