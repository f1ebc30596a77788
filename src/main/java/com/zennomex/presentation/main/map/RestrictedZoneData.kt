/*
 * Carries a restricted zone's id and polygon across Android Parcels. writeToParcel emits the id,
 * then the point count, then each point. The CREATOR's createFromParcel reads them back in that
 * same order, so both sides must change together.
 */
package com.zennomex.presentation.main.map

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

class RestrictedZoneData(
    val id: String,
    val polygon: List<LatLng>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestrictedZoneData> = RestrictedZoneCreator()
    }

    class RestrictedZoneCreator : Parcelable.Creator<RestrictedZoneData> {
        // Polygon points are read back as stored, without filtering out nulls
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): RestrictedZoneData {
            return source.run {
                val id = readString()
                val size = readInt()
                // The count written before the points sizes the list and drives exactly that many
                // reads; e.g. a three-point polygon writes 3, then three LatLng entries.
                val polygon = ArrayList<LatLng?>(size).apply { repeat(size) { add(readParcelable<LatLng>(RestrictedZoneData::class.java.classLoader)) } }
                RestrictedZoneData(id!!, polygon as List<LatLng>)
            }
        }

        override fun newArray(size: Int): Array<out RestrictedZoneData?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeInt(polygon.size)
            polygon.forEach { location -> writeParcelable(location, flags) }
        }
    }

}
