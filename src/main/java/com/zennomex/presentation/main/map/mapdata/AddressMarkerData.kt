/*
 * Describes an address marker with a location, an optional title and subtitle, and a subtitle
 * visibility flag. It parcels them as location, title, subtitle, then an int flag, the order the
 * creator reads them back in.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import strings.StringUtils
import tgf.core.common.map.LatLng

data class AddressMarkerData(
    val location: LatLng,
    val title: String?,
    val subtitle: String?,
    val isSubtitleVisible: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressMarkerData> = AddressMarkerDataCreator()
    }

    /**
     * Unlike AddressBubbleInfo's getter, this is computed once at construction, which holds
     * because subtitle is a val.
     */
    val hasSubtitle: Boolean = !(subtitle == null || StringUtils.isBlank(subtitle))
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(location, flags)
            writeString(title)
            writeString(subtitle)
            // The boolean travels as 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (isSubtitleVisible) 1 else 0)
        }
    }

    class AddressMarkerDataCreator : Parcelable.Creator<AddressMarkerData> {
        override fun createFromParcel(source: Parcel): AddressMarkerData = source.run {
            AddressMarkerData(
                readParcelable<LatLng>(AddressMarkerData::class.java.classLoader)!!,
                readString(),
                readString(),
                readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<out AddressMarkerData?> = arrayOfNulls(size)
    }
}
