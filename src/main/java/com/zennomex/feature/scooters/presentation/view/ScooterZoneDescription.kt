/*
 * Carries a scooter zone's id, title, subtitle, zone type and center point between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the fields in the same order,
 * and the enum travels as its constant name.
 */
package com.zennomex.feature.scooters.presentation.view

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import com.zennomex.modules.scooters.data.network.model.zone.ZoneType

data class ScooterZoneDescription(val id: String, val title: String, val subtitle: String, val type: ZoneType,
                                  val centerLocation: LatLng) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(type.name)
        parcel.writeParcelable(centerLocation, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScooterZoneDescription> {
        override fun createFromParcel(parcel: Parcel): ScooterZoneDescription {
            // Reads back in the exact write order. ZoneType.valueOf throws if the stored name
            // matches no constant, and readParcelable uses this class's loader to rebuild the
            // LatLng.
            return ScooterZoneDescription(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    ZoneType.valueOf(parcel.readString()),
                    parcel.readParcelable(ScooterZoneDescription::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<ScooterZoneDescription?> {
            return arrayOfNulls(size)
        }
    }
}
