/*
 * Holds a zone address, which may be null, and a distance text, and moves both through a Parcel as
 * strings.
 */
package com.zennomex.feature.scooters.domain.entity.zones

import android.os.Parcel
import android.os.Parcelable

data class ZoneAddressDetails(
    val zoneAddress: String?,
    val distanceToZone: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zoneAddress)
        parcel.writeString(distanceToZone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZoneAddressDetails> {
        /**
         * Gives a placeholder with a null address and an empty distance.
         */
        fun createEmpty(): ZoneAddressDetails = ZoneAddressDetails(null, "")

        override fun createFromParcel(parcel: Parcel): ZoneAddressDetails {
            return ZoneAddressDetails(
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ZoneAddressDetails?> {
            return arrayOfNulls(size)
        }
    }
}
