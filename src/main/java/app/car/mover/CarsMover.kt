package app.car.mover

import android.graphics.Bitmap
import mapcore.MapController
import tgf.core.common.map.LatLng

/**
 * Move cars to new positions.
 */
interface CarsMover {
    /**Add car or update the existing one. Returns false if the map is not ready.*/
    fun addCar(driverId: String, carImage: Bitmap, position: LatLng, rotation: Float, scale: Float): Boolean

    /**Remove car from map*/
    fun removeCar(driverId: String)

    /**Move cars to new points in one moment*/
    fun moveCars(carMovingInfoList: Iterable<CarMovingInfo>, scale: Float)

    /**Set map view size in pixels. Should call after map size changed.*/
    fun setViewSize(viewHeight: Int, viewWidth: Int)

    /**
     * ViewCarsMover reports ready only once the attached map has its my-location layer enabled.
     */
    fun attachMap(map: MapController)

    /**
     * When false, zoom-based fading is disabled and every car is shown fully opaque.
     */
    fun setHideable(hideable: Boolean)

    fun onMapZoomChanged(mapZoom: Float)
}
