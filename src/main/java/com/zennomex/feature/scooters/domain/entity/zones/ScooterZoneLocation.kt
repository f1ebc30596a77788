/*
 * Describes one zone by type, id, center point, details and polygon outline, and serializes it to
 * a Parcel. The enum is written as its name, the LatLng points as Parcelables, the details inline
 * and the polygon as a count followed by its points. createFromParcel reads them back in the same
 * order.
 */
package com.zennomex.feature.scooters.domain.entity.zones

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import com.zennomex.modules.scooters.data.network.model.zone.ZoneType

data class ScooterZoneLocation(
    val type: ZoneType,
    val id: String,
    val center: LatLng,
    val detail: ScooterZoneDetails,
    val polygon: List<LatLng>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Because the type is stored by name, ZoneType.valueOf throws IllegalArgumentException on
        // reading if the name matches no constant.
        parcel.writeString(type.name)
        parcel.writeString(id)
        // writeParcelable also records the class name, so the reader needs a class loader that can
        // find LatLng.
        parcel.writeParcelable(center, flags)
        detail.writeToParcel(parcel, 0)
        parcel.writeInt(polygon.size)
        polygon.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScooterZoneLocation> {
        override fun createFromParcel(parcel: Parcel): ScooterZoneLocation {
            val type = ZoneType.valueOf(parcel.readString()!!)
            val id = parcel.readString()!!
            val center = parcel.readParcelable<LatLng>(ScooterZoneLocation::class.java.classLoader)!!
            val detail = ScooterZoneDetails.CREATOR.createFromParcel(parcel)
            val polygonSize = parcel.readInt()
            val polygon = ArrayList<LatLng>(polygonSize).apply {
                repeat(polygonSize) {
                    add(
                        parcel.readParcelable<LatLng>(ScooterZoneLocation::class.java.classLoader)!!
                    )
                }
            }
            return ScooterZoneLocation(type, id, center, detail, polygon)
        }

        override fun newArray(size: Int): Array<ScooterZoneLocation?> {
            return arrayOfNulls(size)
        }
    }
}
