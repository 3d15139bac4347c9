/*
 * Holds a user record that Gson fills from the annotated JSON keys; a missing key leaves its field
 * at zero or empty, and only point, gender and portrait can change later.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class User(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("nick")
        val nick: String = "",
        @SerializedName("level")
        val level: Int = 0,
        @SerializedName("point")
        var point: Int = 0,
        @SerializedName("gender")
        var gender: Int = 0,
        @SerializedName("portrait")
        var portrait: String = ""
) : ProguardKeep
