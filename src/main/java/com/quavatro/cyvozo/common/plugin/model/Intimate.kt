/*
 * Holds one intimacy record about another user. Gson reads it from keys such as uid, itm_level and
 * the style_ fields, and it moves between Android components as a Parcelable. The placeHolder flag
 * has no SerializedName and defaults to false. As a data class, its equals, hashCode and copy
 * cover all thirteen constructor properties.
 */
package com.quavatro.cyvozo.common.plugin.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Intimate(

        //用户ID
        @SerializedName("uid")
        val uid: Int,

        //用户昵称
        @SerializedName("name")
        val nick: String,

        //头像
        @SerializedName("portrait")
        val portrait: String?,

        //亲密度等级
        @SerializedName("itm_level")
        val itmLevel: Int,

        //亲密度等级名称
        @SerializedName("itm_name")
        val itmName: String,

        //创建时间
        @SerializedName("itm_create")
        val itmCreateAt: Long,

        //亲密度类型
        @SerializedName("itm_type")
        val itmType: Int,

        @SerializedName("sex")
        val sex: Int,

        @SerializedName("style_icon")
        val itmIcon: String?,

        @SerializedName("style_colors")
        val itmColors: List<String>?,

        @SerializedName("style_bg")
        val itmBackground: String,

        @SerializedName("style_stick")
        val itmStick: String?,

        //是否为占位数据
        val placeHolder: Boolean = false
) : Parcelable, ProguardKeep {
    /**
     * Thirteen values are written in constructor order, and createFromParcel reads them back in
     * the same order with matching types. Adding, removing or reordering a property means changing
     * both sides together; otherwise later values are read from the wrong positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(nick)
        parcel.writeString(portrait)
        parcel.writeInt(itmLevel)
        parcel.writeString(itmName)
        parcel.writeLong(itmCreateAt)
        parcel.writeInt(itmType)
        parcel.writeInt(sex)
        parcel.writeString(itmIcon)
        // writeStringList records a null list as length -1, and createStringArrayList turns that
        // back into null, so a missing itmColors survives the round trip.
        parcel.writeStringList(itmColors)
        parcel.writeString(itmBackground)
        parcel.writeString(itmStick)
        // The Boolean travels as int 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (placeHolder) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild an Intimate from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Intimate> {
        override fun createFromParcel(parcel: Parcel): Intimate {
            return Intimate(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Intimate?> {
            return arrayOfNulls(size)
        }
    }

}
