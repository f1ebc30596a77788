/*
 * Keeps a route's endpoints and bounds plus a list of polylines whose points are consumed from the
 * front as the route is followed. removeFirstWaypoints trims points across the polylines in list
 * order, then keeps only the polylines that GeoUtils.isPolygonal accepts. waypointsIterator and
 * startDirectionVector read whatever points remain as one concatenated sequence. Only origin,
 * destination and bounds go through the Parcel, so a RouteData created from a parcel starts with
 * an empty polyline list.
 */
package com.zennomex.core.route.domain.entity

import android.os.Parcel
import android.os.Parcelable
import geo.GeoUtils
import app.util.collections.ConcatenatingIterator
import app.map2.Polyline2
import app.map2.MapPolylineOptions as PolylineOptions2
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

class RouteData(
    val origin: LatLng,
    val destination: LatLng,
    val bounds: MapLatLngBounds
) : Parcelable {

    var polylineOptionsList: List<Polyline2> = emptyList()

    constructor(
        origin: LatLng,
        destination: LatLng,
        polylineOptionsList: List<PolylineOptions2>,
        bounds: MapLatLngBounds
    ) : this(origin, destination, bounds) {
        this.polylineOptionsList = polylineOptionsList.map { Polyline2(it) }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<LatLng>(RouteData::class.java.classLoader) as LatLng,
        parcel.readParcelable<LatLng>(RouteData::class.java.classLoader) as LatLng,
        parcel.readParcelable<MapLatLngBounds>(RouteData::class.java.classLoader) as MapLatLngBounds
    )

    val startDirectionVector: Pair<LatLng, LatLng>
        get() {
            // Only the first two remaining points are pulled from the iterator. With fewer than
            // two left, the direction falls back to the origin and destination pair.
            val twoPoints = waypointsIterator().asSequence().take(2).toList()
            return if (twoPoints.size < 2) {
                Pair(origin, destination)
            } else {
                Pair(twoPoints[0], twoPoints[1])
            }
        }

    fun removeFirstWaypoints(count: Int) {
        if (count <= 0) {
            return
        }
        var progress = 0
        for (polylineOptions in polylineOptionsList) {
            // Each polyline gives up at most its own size. For example, count 5 over polylines of
            // 3 and 4 points removes 3 and then 2, and progress reaches 5.
            val waypointsCountToRemove = minOf(polylineOptions.points.size, count - progress)
            polylineOptions.removeFirstPoints(waypointsCountToRemove)
            progress += waypointsCountToRemove
            if (progress >= count) {
                break
            }
        }
        // Runs after trimming, so a polyline left with too few points is dropped from the list.
        polylineOptionsList = polylineOptionsList.filter { GeoUtils.isPolygonal(it.points) }
    }

    fun waypointsIterator(): Iterator<LatLng> =
        ConcatenatingIterator(polylineOptionsList.map { it.points.iterator() })

    private fun Polyline2.removeFirstPoints(count: Int) {
        if (count <= 0) {
            return
        }
        var seen = 0
        // The points were copied into a mutable list when this polyline was made from its options.
        val pointsIterator = (this.points as MutableList<LatLng>).iterator()
        // Removing through the iterator edits the list in place without skipping elements. The
        // loop ends after count removals or when the list runs out.
        while (pointsIterator.hasNext()) {
            pointsIterator.next()
            pointsIterator.remove()
            seen += 1
            if (seen >= count) {
                break
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(origin, flags)
        parcel.writeParcelable(destination, flags)
        parcel.writeParcelable(bounds, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteData> = Creator()
    }

    class Creator : Parcelable.Creator<RouteData> {
        override fun createFromParcel(parcel: Parcel): RouteData {
            return RouteData(parcel)
        }

        override fun newArray(size: Int): Array<RouteData?> {
            return arrayOfNulls(size)
        }
    }
}
