/*
 * Holds a route estimate for a city: distance, minutes, a traffic flag and an optional list of
 * route points, all parcelable. The route is written as a presence flag, then a count, then each
 * point, and ETAEntityParcelCreator reads that layout back in the same order as writeToParcel.
 */
package tgf.core.drivers.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

data class ETAEntity(
    val cityId     : Int,
    val distanceKm : Double,
    val minutes    : Int,

    private val withTraffic: Boolean,
    val route      : List<LatLng>?
): Parcelable {
    /**
     * Shorthand for an estimate with no traffic and no route; for example, ETAEntity(1, 2.5, 7)
     * has withTraffic false and route null.
     */
    constructor(cityId: Int, distanceKm: Double, minutes: Int) : this(cityId, distanceKm, minutes, false, null)

    override fun describeContents(): Int { return 0 }
    /**
     * Replaces the data class default string with a short form such as "eta[7 min, 2.5 km]".
     */
    override fun toString(): String {
        return "eta[$minutes min, $distanceKm km]"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cityId)
        dest.writeDouble(distanceKm)
        dest.writeInt(minutes)
        dest.writeInt(if (withTraffic) 1 else 0)
        // An empty list still writes flag 1 and size 0, so it is read back as an empty list, not
        // as null.
        route?.let {
            dest.writeInt(1) // has route
            dest.writeInt(it.size)
            it.forEach { latLng -> dest.writeParcelable(latLng, flags) }
        } ?: dest.writeInt(0) // does not have route
    }

    class ETAEntityParcelCreator : Parcelable.Creator<ETAEntity> {
        override fun createFromParcel(parcel: Parcel): ETAEntity {
            return ETAEntity(
                cityId = parcel.readInt(),
                distanceKm = parcel.readDouble(),
                minutes = parcel.readInt(),
                withTraffic = parcel.readInt() != 0,
                route = if (parcel.readInt() == 0) null else mutableListOf<LatLng>().also {
                    // The size is read only after a non-zero flag. Each point must be non-null, or
                    // !! throws.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        it.add(parcel.readParcelable(ETAEntity::class.java.classLoader)!!)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ETAEntity?> { return arrayOfNulls(size) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ETAEntity> = ETAEntityParcelCreator()
    }
}
