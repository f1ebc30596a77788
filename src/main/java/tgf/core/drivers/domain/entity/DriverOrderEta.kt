/*
 * Carries the estimated minutes for one driver, with the distance kept private. It parcels
 * driverId, distanceKm and minutes in that order, and CREATOR reads them back in the same order.
 */
package tgf.core.drivers.domain.entity

import android.os.Parcel
import android.os.Parcelable

class DriverOrderEta(
        val driverId : String,
    private val distanceKm: Double,
        val minutes : Int,
): Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(driverId)
        dest.writeDouble(distanceKm)
        dest.writeInt(minutes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverOrderEta> = object : Parcelable.Creator<DriverOrderEta> {
            // A null driverId in the parcel throws through !! instead of producing an entity.
            override fun createFromParcel(parcel: Parcel): DriverOrderEta {
                return DriverOrderEta(
                    driverId = parcel.readString()!!,
                    distanceKm = parcel.readDouble(),
                    minutes = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<DriverOrderEta?> { return arrayOfNulls(size) }
        }
    }
}
