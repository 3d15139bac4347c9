package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.a.c
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * name, description, imageList and audio may be null, so readers must check them; album size and
 * sort default to 0.
 */
data class CardItem(
    @c("top_id") val id: Int,
    @c("name") val name: String?,
    @c("status") val status: Int,
    @c("description") val description: String?,
    @c("upload_image") val imageList: List<String>?,
    @c("album_width") val albumWidth: Int = 0,
    @c("album_height") val albumHeight: Int = 0,
    @c("price") val price: Int,
    @c("skill_card_unit") val unit: String = "",
    @c("audio_url") val audio: AudioData?,
    @c("sort") val sort:Int = 0
) : ProguardKeep
