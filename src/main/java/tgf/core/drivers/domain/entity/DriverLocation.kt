/*
 * Holds a driver's map position, an optional previous point and a rotation, and makes them
 * parcelable. writeToParcel and the anonymous CREATOR must keep the same order: current, previous,
 * rotation.
 */
package tgf.core.drivers.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

data class DriverLocation(
    val current: LatLng,
    val previous: LatLng?,
    val rotation: Float,
): Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(current, flags)
        // previous may be null; writeParcelable records the null, and readParcelable on the other
        // side returns null for it.
        dest.writeParcelable(previous, flags)
        dest.writeFloat(rotation)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DriverLocation> = object : Parcelable.Creator<DriverLocation> {
            override fun createFromParcel(parcel: Parcel): DriverLocation {
                return DriverLocation(
                    current  = parcel.readParcelable(DriverLocation::class.java.classLoader)!!,
                    previous = parcel.readParcelable(DriverLocation::class.java.classLoader),
                    rotation = parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<DriverLocation?> { return arrayOfNulls(size) }
        }
    }
}
