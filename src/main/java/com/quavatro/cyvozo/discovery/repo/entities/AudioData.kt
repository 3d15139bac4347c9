package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * ========================================
 * [简] Audio metadata entity.
 * [繁] 音訊元資料實體。
 */
data class AudioData(
    @SerializedName("url")
    val audioUrl: String?,

    @SerializedName("audio_length")
    val audioDuration: Int = 0
) : ProguardKeep
