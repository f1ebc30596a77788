/*
 * Turns route points into RouteData: start and end points, styled polylines, and map bounds.
 * buildRouteData returns null for an empty route, and it draws no lines when GeoUtils.isPolygonal
 * rejects the points. Otherwise a PRELIMINARY route becomes one line with large caps at both ends.
 * A DRIVER route is split at intermediate points by splitTrack, and only its first and last pieces
 * get caps. Bounds come from BoundsFinder.findExtremes, or from the first and last points when
 * that returns null.
 */
package app.route

import android.content.Context
import app.map.factory.MapProviderFactory
import app.map2.MapPolylineOptions
import app.marker.BoundsFinder
import app.marker.MarkerIcons
import com.zennomex.core.route.domain.entity.RouteData
import com.zennomex.core.route.domain.entity.RouteType
import geo.GeoUtils
import tgf.core.common.map.LatLng

class RouteDataBuilder(
    private val routeResourceUtils: MarkerIcons,
    private val mapFactory: MapProviderFactory
) {

    private fun buildSegments(
        routeWayPoints: List<LatLng>,
        intermediatePoints: List<LatLng>?,
        themeContext: Context
    ): List<MapPolylineOptions> {
        val segments = splitTrack(routeWayPoints, intermediatePoints)
        // When there is one piece, it gets a small start cap and a large end cap. When there are
        // several pieces, only the first gets the start cap and only the last gets the end cap. An
        // empty list from splitTrack yields no lines.
        return when (segments.size) {
            1 -> listOf(
                MapPolylineOptions(
                    segments[0],
                    MapConstants.routeWidth.toFloat(),
                    routeResourceUtils.getSecondaryColor(themeContext),
                    startCap = routeResourceUtils.smallBitmap,
                    endCap = routeResourceUtils.largeBitmap
                )
            )
            else -> segments.mapIndexed { i, segment ->
                MapPolylineOptions(
                    segment,
                    MapConstants.routeWidth.toFloat(),
                    routeResourceUtils.getSecondaryColor(themeContext),
                    startCap = if (i == 0) routeResourceUtils.smallBitmap else null,
                    endCap = if (i == segments.size - 1) routeResourceUtils.largeBitmap else null
                )
            }
        }
    }

    private fun buildSingleSegment(
        routeWayPoints: List<LatLng>,
        themeContext: Context
    ): List<MapPolylineOptions> {
        return listOf(
            MapPolylineOptions(
                routeWayPoints,
                MapConstants.routeWidth.toFloat(),
                routeResourceUtils.getSecondaryColor(themeContext),
                startCap = routeResourceUtils.largeBitmap,
                endCap = routeResourceUtils.largeBitmap
            )
        )
    }

    /**
     * For each intermediate point, this finds the index of the nearest track point within 20 m.
     * The track is then cut at those indices, and neighbouring pieces share the cut point.
     * Example: a track of 10 points with cut indices [3, 7] gives pieces 0..3, 3..7 and 7..9.
     */
    private fun splitTrack(track: List<LatLng>, intermediatePoints: List<LatLng>?): List<List<LatLng>> {
        if (null == intermediatePoints || intermediatePoints.isEmpty()) return listOf(track)

        // The start value of Int.MAX_VALUE makes the first match within 20 m win. Because the
        // comparison is strict, ties keep the earlier track index.
        val distance = Array(intermediatePoints.size) { Integer.MAX_VALUE }
        val closestPoints = Array(intermediatePoints.size) { -1 }

        for (i in track.indices)
            intermediatePoints.indices.forEach {
                val distM =
                    GeoUtils.distanceMeters(
                        track[i].latitude, track[i].longitude, intermediatePoints[it].latitude,
                        intermediatePoints[it].longitude
                    ).toInt()
                if (distM <= 20 && distance[it] > distM) {
                    distance[it] = distM
                    closestPoints[it] = i
                }
            }
        // Sorting puts the cuts in track order, whatever order the intermediate points were given
        // in.
        closestPoints.sort()

        closestPoints.forEach {
            // This is an inline forEach, so the return leaves splitTrack itself. If any
            // intermediate point has no track point within 20 m, the whole track is returned
            // uncut.
            if (-1 == it) return listOf(track)
        }

        val segments: MutableList<List<LatLng>> = mutableListOf()
        when (closestPoints.size) {
            // With a single cut, the two pieces are returned right away, without the isPolygonal
            // filter used below.
            1 -> {
                segments.add(track.subList(0, closestPoints[0] + 1))
                segments.add(track.subList(closestPoints[0], track.size))
                return segments
            }
            else -> for (i in 0..closestPoints.size) {
                when (i) {
                    0 -> segments.add(track.subList(0, closestPoints[i] + 1))
                    closestPoints.size -> segments.add(track.subList(closestPoints[i - 1], track.size))
                    else -> segments.add(track.subList(closestPoints[i - 1], closestPoints[i] + 1))
                }
            }
        }

        // Only pieces accepted by isPolygonal are kept, so the result can hold fewer pieces or
        // none at all.
        val polygonSegments: MutableList<List<LatLng>> = mutableListOf()
        for (segment in segments)
            if (GeoUtils.isPolygonal(segment))
                polygonSegments.add(segment)

        return polygonSegments
    }

    fun buildRouteData(
        themeContext: Context,
        routeWayPoints: List<LatLng>,
        intermediatePoints: List<LatLng>,
        routeType: RouteType
    ): RouteData? {
        if (routeWayPoints.isEmpty()) {
            return null
        }
        val polygonSegments = if (GeoUtils.isPolygonal(routeWayPoints)) {
            when (routeType) {
                RouteType.PRELIMINARY -> buildSingleSegment(routeWayPoints, themeContext)
                RouteType.DRIVER -> buildSegments(routeWayPoints, intermediatePoints, themeContext)
            }
        } else {
            emptyList<MapPolylineOptions>()
        }

        // The bounds include every extreme point when findExtremes returns some, and otherwise
        // only the route's first and last points.
        val boundsBuilder = mapFactory.getBoundsBuilder()
        val boundPoints = BoundsFinder.findExtremes(routeWayPoints)
        if (boundPoints != null) {
            for (boundPoint in boundPoints) boundsBuilder.include(boundPoint)
        } else {
            boundsBuilder.include(routeWayPoints.first())
            boundsBuilder.include(routeWayPoints.last())
        }
        return RouteData(
            routeWayPoints.first(),
            routeWayPoints.last(),
            polygonSegments,
            boundsBuilder.build()
        )
    }

    private companion object Marker2
}
