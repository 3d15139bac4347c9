/*
 * Response of getSuperBayShowed: the switch value plus JSON is_hide read as hide.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class SuperBayShowedResult(val switch:Int,@SerializedName("is_hide")val hide:Int):ApiBaseResult()
