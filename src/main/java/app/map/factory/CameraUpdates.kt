/*
 * Builds CameraUpdate2 model objects, one factory per kind of camera move, and each passes its
 * arguments straight into the matching model class without checking ranges.
 */
package app.map.factory

import app.map.model.CameraUpdate2
import app.map.model.ZoomTo as CameraUpdateZoomTo
import app.map.model.LatLngUpdate
import app.map.model.NewLatLngBounds
import app.map.model.NewLatLngBoundsWithSize
import app.map.model.NewLatLngZoom
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

/**
 * Обёртка для инструкции обновления карты
 *
 */
object CameraUpdates {
    /**
     * JvmStatic lets Java call this and newLatLngZoom directly on CameraUpdates, while the other
     * three factories must be reached through CameraUpdates.INSTANCE from Java.
     */
    @JvmStatic
    fun newBoundsUpdate(latLngBounds: MapLatLngBounds, padding: Int): CameraUpdate2 =
        NewLatLngBounds(
            latLngBounds,
            padding
        )

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate2 = NewLatLngZoom(latLng, zoom)

    fun newLatLng(latLng: LatLng): CameraUpdate2 = LatLngUpdate(latLng)

    fun newSizedBoundsUpdate(
        latLngBounds: MapLatLngBounds,
        width: Int,
        height: Int,
        padding: Int
    ): CameraUpdate2 = NewLatLngBoundsWithSize(latLngBounds, width, height, padding)

    fun newZoom(zoom: Float): CameraUpdate2 =
        CameraUpdateZoomTo(zoom)
}
