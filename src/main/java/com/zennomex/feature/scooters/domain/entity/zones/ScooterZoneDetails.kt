/*
 * Pairs a zone title and subtitle and round-trips them through a Parcel as two strings in that
 * order.
 */
package com.zennomex.feature.scooters.domain.entity.zones

import android.os.Parcel
import android.os.Parcelable

data class ScooterZoneDetails(
    val title: String,
    val subtitle: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScooterZoneDetails> {
        override fun createFromParcel(parcel: Parcel): ScooterZoneDetails {
            // Argument order matters: the first readString fills title and the second fills
            // subtitle, mirroring the write order.
            return ScooterZoneDetails(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ScooterZoneDetails?> {
            return arrayOfNulls(size)
        }
    }
}
