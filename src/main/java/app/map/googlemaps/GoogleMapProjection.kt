/*
 * Implements Projection2 over the GoogleMap's current projection, converting between the common
 * LatLng type and Google's through extension functions, and hands batch projection to
 * ScreenPointProjector.
 */
package app.map.googlemaps

import android.graphics.Point
import android.graphics.PointF
import com.google.android.gms.maps.GoogleMap
import map.google.toCommonLatLng
import map.google.toGoogleLatLng
import app.map.geometry.ScreenPointProjector
import app.map.model.Projection2
import tgf.core.common.map.LatLng

/**
 * Реализация [Projection2] для GoogleMaps.
 */
internal class GoogleMapProjection(
    private val googleMap: GoogleMap
) : Projection2 {

    override fun toScreenLocation2(location: LatLng): Point =
        googleMap.projection.toScreenLocation(
            location.toGoogleLatLng()
        )

    override fun fromScreenLocation2(point: Point): LatLng =
        googleMap.projection.fromScreenLocation(
            point
        ).toCommonLatLng()

    /**
     * Projects the four view corners back to map coordinates, then lets ScreenPointProjector place
     * each location relative to them; the corners come from the live camera, so results match only
     * the current view.
     */
    override fun toScreenLocations(locations: List<LatLng>, viewHeight: Int, viewWidth: Int): List<PointF>? {
        // Point takes x then y, so a 1080 by 1920 view gives corners (0,0), (1080,0), (1080,1920)
        // and (0,1920), clockwise from top left.
        val cornerTopLeft = fromScreenLocation2(Point(0, 0))
        val cornerTopRight = fromScreenLocation2(Point(viewWidth, 0))
        val cornerBottomRight =
            fromScreenLocation2(
                Point(
                    viewWidth,
                    viewHeight
                )
            )
        val cornerBottomLeft =
            fromScreenLocation2(
                Point(
                    0,
                    viewHeight
                )
            )
        return ScreenPointProjector.toScreenPoints(
            locations,
            viewHeight,
            viewWidth,
            cornerTopLeft,
            cornerTopRight,
            cornerBottomRight,
            cornerBottomLeft
        )
    }
}
