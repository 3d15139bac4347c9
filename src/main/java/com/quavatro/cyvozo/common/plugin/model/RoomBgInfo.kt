/*
 * Carries one room background entry that Gson fills from JSON and that Android passes between
 * components as a Parcelable. writeToParcel and RoomBgInfoCreator must keep the same field order
 * (int, string, string, int, int, string) because the parcel is read back by position.
 */
package com.quavatro.cyvozo.common.plugin.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class RoomBgInfo(
    val id: Int = 0,
    val name: String?,
    @field:SerializedName("bg_pic")
    val bgPic: String?,
    val type: Int = 0,
    val status: Int = 0,
    @field:SerializedName("pre_pic")
    val prePic: String?): Parcelable,ProguardKeep {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<RoomBgInfo> = RoomBgInfoCreator()
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(name)
    parcel.writeString(bgPic)
    parcel.writeInt(type)
    parcel.writeInt(status)
    parcel.writeString(prePic)
  }

  class RoomBgInfoCreator : Parcelable.Creator<RoomBgInfo> {
    override fun createFromParcel(parcel: Parcel): RoomBgInfo {
      // Reads fields in exactly the write order, so adding or moving a field means changing both
      // sides together.
      return RoomBgInfo(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString())
    }

    override fun newArray(size: Int): Array<RoomBgInfo?> {
      return arrayOfNulls<RoomBgInfo>(size)
    }
  }
}
