/*
 * Pairs a location with a text label for an info marker and parcels the location, then the text,
 * which the creator reads back in that order.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

data class InfoMarkerData(
    val location: LatLng,
    val text: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InfoMarkerData> = InfoMarkerDataCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(location, flags)
            writeString(text)
        }
    }

    class InfoMarkerDataCreator : Parcelable.Creator<InfoMarkerData> {
        override fun createFromParcel(source: Parcel): InfoMarkerData = source.run {
            InfoMarkerData(
                readParcelable<LatLng>(InfoMarkerData::class.java.classLoader)!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<out InfoMarkerData?> = arrayOfNulls(size)
    }
}
