/*
 * Builds CameraUpdate2 values, and each method wraps its arguments in one app.map2 update type
 * without checking or changing them. Only the two methods marked @JvmStatic can be called from
 * Java as static methods. The others need CameraUpdates.INSTANCE when called from Java.
 */
package map.camera

import app.map2.CameraUpdate2
import app.map2.ZoomTo as CameraUpdateZoomTo
import app.map2.CenterCamera
import app.map2.NewLatLngBounds
import app.map2.NewLatLngBoundsWithSize
import app.map2.NewLatLngZoom
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

object CameraUpdates {

    @JvmStatic
    fun newLatLngBoundsWithPadding(latLngBounds: MapLatLngBounds, padding: Int): CameraUpdate2 {
        return NewLatLngBounds(latLngBounds, padding)
    }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate2 {
        return NewLatLngZoom(latLng, zoom)
    }

    fun newLatLng(latLng: LatLng): CameraUpdate2 {
        return CenterCamera(latLng)
    }

    /**
     * Unlike newLatLngBoundsWithPadding, this passes an explicit width and height along with the
     * padding.
     */
    fun newLatLngBounds(
        latLngBounds: MapLatLngBounds,
        width: Int,
        height: Int,
        padding: Int
    ): CameraUpdate2 {
        return NewLatLngBoundsWithSize(
            latLngBounds, width, height, padding
        )
    }

    fun zoomTo(zoom: Float): CameraUpdate2 {
        return CameraUpdateZoomTo(zoom)
    }

}
