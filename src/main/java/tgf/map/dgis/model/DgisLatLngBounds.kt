/*
 * Axis-aligned latitude/longitude box that implements MapLatLngBounds and can be sent through a
 * Parcel. The Builder grows a box from points, build turns it into an instance, and containsPoint
 * tests points against the two stored corners. writeToParcel and ParcelCreator must write and read
 * the corners in the same order.
 */
package tgf.map.dgis.model

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

internal class DgisLatLngBounds(
    private val southwest: LatLng,
    private val northeast: LatLng,
) : MapLatLngBounds, Parcelable {

    override val southWest: LatLng get() = southwest
    override val northEast: LatLng get() = northeast

    class Builder : MapLatLngBounds.Builder {

        private var north: Double = 0.0
        private var east: Double = 0.0
        private var south: Double = 0.0
        private var west: Double = 0.0
        /**
         * Set to false by the first include, so later points are compared against real edges
         * instead of the initial zeros.
         */
        private var isEmpty = true

        override fun include(latLng: LatLng): Builder {
            // The first point sets all four edges
            if (isEmpty) {
                isEmpty = false
                north = latLng.latitude
                east = latLng.longitude
                south = north
                west = east
            }

            when {
                // Because the first point already made north equal to south, an else-if is enough:
                // one point can move at most one edge. For example, points (10,20) then (5,30)
                // give south 5, north 10, west 20, east 30.
                latLng.latitude > north -> north = latLng.latitude
                latLng.latitude < south -> south = latLng.latitude
            }
            when {
                latLng.longitude > east -> east = latLng.longitude
                latLng.longitude < west -> west = latLng.longitude
            }

            return this
        }

        /**
         * If include was never called, the result is the single point (0,0). Edges only widen and
         * west never passes east here, so built boxes never use the wrap-around branch of
         * containsLng.
         */
        override fun build(): MapLatLngBounds {
            val sw = LatLng(south, west)
            val ne = LatLng(north, east)
            return DgisLatLngBounds(sw, ne)
        }
    }

    private fun containsLat(lat: Double): Boolean {
        return southWest.latitude <= lat && lat <= northEast.latitude
    }

    // Bounds crossing the antimeridian have a western edge east of the eastern one
    private fun containsLng(lng: Double): Boolean {
        return if (southWest.longitude <= northEast.longitude) {
            southWest.longitude <= lng && lng <= northEast.longitude
        } else {
            // Example with west 170 and east -170: longitude 175 passes the first test, -175
            // passes the second, and 0 fails both.
            southWest.longitude <= lng || lng <= northEast.longitude
        }
    }

    override fun containsPoint(point: LatLng): Boolean {
        return containsLat(point.latitude) && containsLng(point.longitude)
    }

    override fun describeContents() = 0

    override fun toString() = "[${southWest} - ${northEast}]"

    /**
     * The southwest corner goes first; createFromParcel reads the corners back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(southwest, flags)
        dest.writeParcelable(northeast, flags)
    }

    class ParcelCreator : Parcelable.Creator<DgisLatLngBounds> {
        override fun createFromParcel(parcel: Parcel): DgisLatLngBounds = DgisLatLngBounds(
            southwest = parcel.readParcelable(DgisLatLngBounds::class.java.classLoader)!!,
            northeast = parcel.readParcelable(DgisLatLngBounds::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<DgisLatLngBounds?>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DgisLatLngBounds> = ParcelCreator()
    }
}
