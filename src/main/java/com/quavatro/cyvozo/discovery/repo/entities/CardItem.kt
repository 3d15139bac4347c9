/*
 * Holds a card entry mapped from JSON by Gson; implementing ProguardKeep marks it.
 */
package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * albumWidth, albumHeight and sort default to 0 and unit defaults to empty when these values are
 * omitted in a Kotlin constructor call. audio can be tested with hasPlayableAudio.
 */
data class CardItem(
    @SerializedName("top_id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("status") val status: Int,
    @SerializedName("description") val description: String?,
    @SerializedName("upload_image") val imageList: List<String>?,
    @SerializedName("album_width") val albumWidth: Int = 0,
    @SerializedName("album_height") val albumHeight: Int = 0,
    @SerializedName("price") val price: Int,
    @SerializedName("skill_card_unit") val unit: String = "",
    @SerializedName("audio_url") val audio: AudioData?,
    @SerializedName("sort") val sort:Int = 0
) : ProguardKeep
