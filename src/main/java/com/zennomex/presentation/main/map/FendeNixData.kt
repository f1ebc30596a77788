package com.zennomex.presentation.main.map

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

class FendeNixData(
    val id: String,
    val polygon: List<LatLng>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FendeNixData> = FendeNixCreator()
    }

    class FendeNixCreator : Parcelable.Creator<FendeNixData> {
        // Polygon points are read back as stored, without filtering out nulls
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): FendeNixData {
            return source.run {
                val id = readString()
                val size = readInt()
                val polygon = ArrayList<LatLng?>(size).apply { repeat(size) { add(readParcelable<LatLng>(FendeNixData::class.java.classLoader)) } }
                // A null id in the parcel throws here.
                FendeNixData(id!!, polygon as List<LatLng>)
            }
        }

        override fun newArray(size: Int): Array<out FendeNixData?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Layout is id, point count, then each point; createFromParcel reads in this order, so both
     * sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            // The count goes before the points so the reader knows how many to read and can size
            // the list up front.
            writeInt(polygon.size)
            polygon.forEach { location -> writeParcelable(location, flags) }
        }
    }

}
