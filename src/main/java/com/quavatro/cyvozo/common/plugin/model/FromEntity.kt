/*
 * Carries a source name plus a string map, and exposes the map's server, umeng and tracker entries
 * as properties. It moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor share one layout: source, the map size, then each key followed by its value. Both
 * must change together.
 */
package com.quavatro.cyvozo.common.plugin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 来源信息，附带 server、umeng、tracker 各自的来源名
 */
class FromEntity() : Parcelable {
    var source: String? = null
    /**
     * The private setter stops outside code from swapping the map, but its entries can still be
     * changed directly or through the three wrapper properties.
     */
    var sourceMap: MutableMap<String, String> = mutableMapOf()
        private set
    /**
     * A key that was never set reads as an empty string instead of null. For example, after server
     * = "a" the map holds one entry and umeng returns "".
     */
    var server: String
        get() = sourceMap["server"] ?: ""
        set(value) {
            sourceMap["server"] = value
        }
    var umeng: String
        get() = sourceMap["umeng"] ?: ""
        set(value) {
            sourceMap["umeng"] = value
        }
    var tracker: String
        get() = sourceMap["tracker"] ?: ""
        set(value) {
            sourceMap["tracker"] = value
        }

    companion object CREATOR : Parcelable.Creator<FromEntity> {
        override fun createFromParcel(parcel: Parcel): FromEntity {
            return FromEntity(parcel)
        }

        override fun newArray(size: Int): Array<FromEntity?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        //1.source
        source = parcel.readString()
        //2.sourceMap
        val size = parcel.readInt()
        // The map is replaced before reading, and size pairs follow. A parcel holding source, 1,
        // "server", "a" yields a map with just server mapped to "a".
        sourceMap = mutableMapOf()
        for (i in 0 until size) {
            sourceMap[parcel.readString()] = parcel.readString()
        }
    }

    /**
     * Equality and hashCode consider only source, so two entities with the same source but
     * different maps are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FromEntity) return false
        return this.source == other.source
    }

    override fun hashCode(): Int {
        return source?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        //1.source
        parcel.writeString(source)
        //2.sourceMap
        parcel.writeInt(sourceMap.size)
        sourceMap.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
