/*
 * Holds a prize list, a prop id and two texts read from JSON. It flattens them into an Android
 * Parcel so the object can pass between components. writeToParcel and BubbleConfigCreator must use
 * the same order: list size, each Prize, propId, rules, conchDesc.
 */
package com.quavatro.cyvozo.game.bubble.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BubbleConfig(
        @SerializedName("gift_infos") val resList: ArrayList<Prize>,
        @SerializedName("prop_id") val propId: Int,
        @SerializedName("rule_desc") val rules: String,
        @SerializedName("dream_word") val conchDesc: String) : Parcelable, ProguardKeep {


    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many Prize records follow. An empty list
        // writes just 0.
        parcel.writeInt(resList.size)
        resList.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(propId)
        parcel.writeString(rules)
        parcel.writeString(conchDesc)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BubbleConfig> = BubbleConfigCreator()
    }

    class BubbleConfigCreator : Parcelable.Creator<BubbleConfig> {
        override fun createFromParcel(source: Parcel): BubbleConfig {
            var size = source.readInt()
            val list = ArrayList<Prize>(size)
            // Reads exactly size Prize records, for example 3 reads for size 3. A size of 0 skips
            // the loop.
            while (size != 0) {
                list.add(Prize.CREATOR.createFromParcel(source))
                size--
            }
            // Arguments are evaluated left to right, so these reads follow the write order.
            return BubbleConfig(list,
                    source.readInt(),
                    source.readString(),
                    source.readString())

        }

        override fun newArray(size: Int): Array<BubbleConfig?> {
            return arrayOfNulls(size)
        }

    }
}
