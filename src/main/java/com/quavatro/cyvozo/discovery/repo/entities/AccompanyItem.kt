package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * ========================================
 * [简] Accompany user item entity.
 * [繁] 陪伴用戶項目實體。
 */
data class AccompanyItem(
    @SerializedName("id")
    val userId: Int,

    @SerializedName("nick")
    val userName: String,

    @SerializedName("gender")
    val gender: Int = 0,

    @SerializedName("portrait")
    val avatarUrl: String?,

    @SerializedName("birth")
    val birthdayDate: String?,

    @SerializedName("label")
    val label: Label?,

    @SerializedName("card_infos")
    var cardItems: List<CardItem>?
) : ProguardKeep
