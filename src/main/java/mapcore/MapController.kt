/*
 * Abstract map facade that engine-specific subclasses implement, covering lifecycle, paddings,
 * creating and drawing objects, camera control, state queries and listeners. The add methods
 * return handles that callers later pass to the draw and update methods. Only drawMapObject is
 * concrete: it routes a generic map item to the matching draw method by its runtime type.
 */
package mapcore

import android.graphics.Bitmap
import app.chat.listeners.DismissListener
import app.chat.listeners.MapClickListener
import app.chat.listeners.MapMoveListener
import app.chat.listeners.MarkerClickListener
import app.chat.listeners.PaddingsListener
import app.chat.listeners.RetryListener
import app.common.callback.CompletionListener
import app.map.model.CameraUpdate2 as CameraUpdate
import app.map.model.MapCameraPosition
import app.map.model.MapInteractive
import app.map.model.MapItem
import app.map.model.MapMarkerOptions
import app.map.model.MapOverlay
import app.map.model.MapPolygonOptions
import app.map.model.MapPolylineOptions
import app.map.model.MapPositioned
import app.map.model.PolygonOptionsSetter
import app.map.model.Projection2 as Projection
import app.graphics.Anchor2 as Anchor
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

abstract class MapController {

    /**
     * Null defaults let a caller name a single side, e.g. setPaddings(bottom = 200).
     */
    abstract fun setPaddings(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
    )

    abstract fun setInitialMaxZoom(initialMaxZoom: Float?)

    abstract fun clear()

    abstract fun onCreate()

    abstract fun onDestroy()


    /**
     * Маркеры
     */

    abstract fun addMarker(markerOptions: MapMarkerOptions): MapPositioned
    abstract fun drawMarker(marker: MapPositioned)
    abstract fun drawCircle(circle: MapOverlay)
    abstract fun drawPolygon(polygon: MapInteractive)
    abstract fun drawPolyline(polyline: PolygonOptionsSetter)

    /**
     * Branch order matters: an item implementing several of these types goes to the first matching
     * branch, and an item matching none of them is not drawn.
     */
    fun drawMapObject(mapObject: MapItem) {
        when (mapObject) {
            is MapPositioned -> drawMarker(mapObject)
            is PolygonOptionsSetter -> drawPolyline(mapObject)
            is MapInteractive -> drawPolygon(mapObject)
            is MapOverlay -> drawCircle(mapObject)
        }
    }

    /**
     * These return the same types that drawMapObject sends to drawPolygon and drawPolyline.
     */
    abstract fun addPolygon(polygonOptions: MapPolygonOptions): MapInteractive
    abstract fun addPolyline(polylineOptions: MapPolylineOptions): PolygonOptionsSetter

    /**
     * Камера
     */

    abstract fun isMyLocationEnabled(): Boolean
    abstract fun setMyLocationEnabled(enabled: Boolean): Boolean

    abstract fun setCamera(cameraUpdate: CameraUpdate)
    abstract fun moveCamera(cameraUpdate: CameraUpdate)

    /**
     * The callback is optional, so an animation can be started without waiting for it to end.
     */
    abstract fun animateCamera(
        cameraUpdate: CameraUpdate,
        duration: Int,
        callback: CompletionListener? = null
    )

    /**
     * Информация о текущем состоянии на карте
     */

    abstract fun getCamera(): MapCameraPosition
    abstract fun getVisibleBounds(): MapLatLngBounds
    abstract fun getProjection(): Projection

    abstract fun setOnCameraMoveListener(listener: DismissListener)
    abstract fun setOnCameraChangeListener(listener: MarkerClickListener)
    abstract fun setOnMapClickListener(listener: MapMoveListener)
    abstract fun setOnMapLongClickListener(listener: MapClickListener)
    abstract fun setOnMarkerClickListener(listener: RetryListener)
    abstract fun setCameraListener(listener: PaddingsListener)

    /**
     * Every property defaults to null so a caller passes only what changes, e.g. updateMarker(m,
     * rotation = 90f).
     */
    abstract fun updateMarker(
        marker: MapPositioned,
        position: LatLng? = null,
        rotation: Float? = null,
        anchor: Anchor? = null,
        alpha: Float? = null,
        icon: Bitmap? = null,
        zIndex: Int? = null
    )

    /**
     * Uses the same named-argument pattern as updateMarker for points, width and color.
     */
    abstract fun updatePolyline(
        polyline: PolygonOptionsSetter,
        points: List<LatLng>? = null,
        width: Float? = null,
        color: Int? = null
    )
}
