/*
 * Holds a mutable location, rotation and animation flag for a location marker. It parcels them as
 * a LatLng, a float and an int, the order the creator reads them in.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

data class LocationMarkerData(
    var location: LatLng,
    var rotation: Float,
    var showAnimation: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationMarkerData> = LocationMarkerDataCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(location, flags)
            // rotation is copied as a raw float, so any value round-trips unchanged, with no range
            // applied.
            writeFloat(rotation)
            // Written as 1 or 0 and read back as true for any nonzero int.
            writeInt(if (showAnimation) 1 else 0)
        }
    }

    class LocationMarkerDataCreator : Parcelable.Creator<LocationMarkerData> {
        override fun createFromParcel(source: Parcel): LocationMarkerData = source.run {
            LocationMarkerData(
                readParcelable<LatLng>(LocationMarkerData::class.java.classLoader)!!,
                readFloat(),
                readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<out LocationMarkerData?> = arrayOfNulls(size)
    }
}
