/*
 * Implements Projection2 over a GoogleMap, converting between the common LatLng and screen Points
 * through the map's projection. Every call reads googleMap.projection again, so each result
 * follows the camera as it is at the moment of that call. toScreenLocations looks up the
 * geographic positions of the view's four corners. It passes them, along with the locations and
 * the view size, to RouteProjector and returns the list it gives back.
 */
package map.googlemaps

import android.graphics.Point
import android.graphics.PointF
import map.geometry.RouteProjector
import app.map.util.toCommonLatLng
import app.map.util.toGoogleLatLng
import app.map2.Projection2
import com.google.android.gms.maps.GoogleMap
import tgf.core.common.map.LatLng

class GoogleMapAdapter(
    private val googleMap: GoogleMap
) : Projection2 {

    /**
     * Has no override, so it is not part of Projection2; toScreenLocations uses it for the corner
     * lookups.
     */
    fun fromScreenLocation2(point: Point): tgf.core.common.map.LatLng {
        val projection = googleMap.projection
        val result = projection.fromScreenLocation(point).toCommonLatLng()
        return result
    }

    override fun toScreenLocation2(location: tgf.core.common.map.LatLng): Point {
    	val latLng = location.toGoogleLatLng()
        val projection = googleMap.projection
        val result = projection.toScreenLocation(latLng)
        return result
    }

    override fun toScreenLocations(locations: List<tgf.core.common.map.LatLng>, viewHeight: Int, viewWidth: Int): List<PointF>? {
        // Map coordinates of the view's four corners
        val northWest = fromScreenLocation2(Point(0,0))
        val northEast = fromScreenLocation2(Point(viewWidth, 0))
        val southEast = fromScreenLocation2(Point(viewWidth, viewHeight))
        val southWest = fromScreenLocation2(Point(0, viewHeight))
        return RouteProjector.projectLocations(locations, viewHeight, viewWidth, northWest, northEast, southEast, southWest)
    }

}
