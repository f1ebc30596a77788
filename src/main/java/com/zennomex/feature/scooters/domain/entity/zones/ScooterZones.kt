/*
 * Wraps the list of zone locations for passing through a Parcel. It writes a count and then each
 * ScooterZoneLocation inline, and reads back that many locations.
 */
package com.zennomex.feature.scooters.domain.entity.zones

import android.os.Parcel
import android.os.Parcelable

data class ScooterZones(
    val zones: List<ScooterZoneLocation>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(zones.size)
        zones.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScooterZones> {
        override fun createFromParcel(parcel: Parcel): ScooterZones {
            val size = parcel.readInt()
            // For an empty list only the count 0 is written, so the loop runs zero times and an
            // empty list is restored.
            return ScooterZones(ArrayList<ScooterZoneLocation>(size).apply {
                repeat(size) {
                    add(ScooterZoneLocation.CREATOR.createFromParcel(parcel))
                }
            })
        }

        override fun newArray(size: Int): Array<ScooterZones?> {
            return arrayOfNulls(size)
        }
    }
}
