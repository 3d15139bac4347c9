/*
 * Prize data is read from JSON through its SerializedName keys and passed between Android
 * components as a Parcelable. writeToParcel and PrizeCreator.createFromParcel must handle the six
 * fields in the same order.
 */
package com.quavatro.cyvozo.game.bubble.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Prize(
    @SerializedName("id")
    val resId: Int,
    @SerializedName("image")
    val imageUrl: String,
    @SerializedName("image3")
    val image3Url: String,
    val name: String,
    val gold: Int,
    val type: Int) : Parcelable, ProguardKeep {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in constructor order: one Int, three Strings, then two Ints. createFromParcel reads
     * them back in exactly this order, so changing either side alone corrupts every field that
     * follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resId)
        parcel.writeString(imageUrl)
        parcel.writeString(image3Url)
        parcel.writeString(name)
        parcel.writeInt(gold)
        parcel.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR = PrizeCreator()
    }

    class PrizeCreator : Parcelable.Creator<Prize> {
        override fun createFromParcel(parcel: Parcel): Prize {
            // Each non-null assertion throws if that string slot holds null.
            return Prize(parcel.readInt(),parcel.readString()!!, parcel.readString()!!,parcel.readString()!!,
                parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Prize?> {
            return arrayOfNulls(size)
        }
    }
}
