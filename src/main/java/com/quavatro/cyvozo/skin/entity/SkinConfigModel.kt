/*
 * Gson model of the skin configuration response. Each property is filled from the JSON key named
 * in its SerializedName. "color1" and "color2" carry the dark and light theme colors, the same
 * keys SkinManager stores. The remaining keys carry strings for tab icons, the tab bar background,
 * the top rank icon and the greet icon. For each tab, the key ending in "_no" maps to the property
 * without "Select", and the bare key maps to the "Select" property. The class implements
 * ProguardKeep.
 */
package com.quavatro.cyvozo.skin.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SkinConfigModel(
    @SerializedName(value = "person_tab_bg")
    val personTabBg: String,

    @SerializedName(value = "color1")
    val themeColorDark: String,

    @SerializedName(value = "color2")
    val themeColorLight: String,


    @SerializedName(value = "person_tab_no")
    val personTab: String,

    @SerializedName(value = "person_tab")
    val personTabSelect: String,

    @SerializedName(value = "msg_tab_no")
    val msgTab: String,

    @SerializedName(value = "msg_tab")
    val msgTabSelect: String,

    @SerializedName(value = "homepage_tab_no")
    val homepageTab: String,

    @SerializedName(value = "homepage_tab")
    val homepageTabSelect: String,

    @SerializedName(value = "top_icon")
    val topRankIcon: String,


    @SerializedName(value = "greet_icon")
    val greetIcon: String,

    @SerializedName(value = "tab_bar_bg")
    val tabBarBg: String,

    @SerializedName(value = "find_tab")
    val findTabSelect: String,

    @SerializedName(value = "find_tab_no")
    val findTab: String,

    @SerializedName(value = "find_tab_back")
    val findTabBack: String

) : ProguardKeep
