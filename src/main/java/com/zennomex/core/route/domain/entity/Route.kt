/*
 * Holds a route's way points, integer distance and duration, and titled intermediate points, and
 * flattens them to and from an Android Parcel. writeToParcel emits each list as a count followed
 * by its elements, and the private parcel constructor reads values back in that exact order, so
 * the two must change together. Intermediate points are nested through their own CREATOR rather
 * than writeParcelable.
 */
package com.zennomex.core.route.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

data class Route(
    val routeWayPoints: List<LatLng>,
    val distance: Int,
    val duration: Int,
    val intermediatePoints: List<RouteIntermediatePoint>
) : Parcelable {

    // Way points are taken as read from the parcel, null entries included.
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        mutableListOf<LatLng?>().apply {
            // The count is read once when the range is built, then that many way points are read
            // one after another.
            for (i in 0 until parcel.readInt()) {
                add(parcel.readParcelable<LatLng>(Route::class.java.classLoader))
            }
        } as List<LatLng>,
        parcel.readInt(),
        parcel.readInt(),
        mutableListOf<RouteIntermediatePoint>().apply {
            for (i in 0 until parcel.readInt()) {
                add(RouteIntermediatePoint.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(routeWayPoints.size)
        routeWayPoints.forEach { waypoint -> parcel.writeParcelable(waypoint, flags) }
        parcel.writeInt(distance)
        parcel.writeInt(duration)
        parcel.writeInt(intermediatePoints.size)
        intermediatePoints.forEach { intermediatePoint ->
            intermediatePoint.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()

        /**
         * Shared route with no points and zero distance and duration, so size() returns 0 for it.
         */
        val EMPTY_ROUTE = Route(routeWayPoints = emptyList(), distance = 0, duration = 0, intermediatePoints = emptyList())
    }

    fun size(): Int = routeWayPoints.size

    class Creator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            return Route(parcel)
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }
}
