/*
 * Contract for showing driver cars as map markers, where putCar adds or updates a car, moveCars
 * repositions cars already added, and removeCar fades one out. In the shown implementations,
 * nothing is placed or moved until attachMap supplies a ready map.
 */
package app.dorroto

import android.graphics.Bitmap
import app.map.base.MapController
import tgf.core.common.map.LatLng

interface CarsMover {

    fun removeCar(driverId: String)

    /**
     * Returns false when nothing could be placed.
     */
    fun putCar(
        driverId: String,
        carImage: Bitmap,
        position: LatLng,
        rotation: Float,
        scale: Float
    ): Boolean

    /**
     * Driver ids never added by putCar are skipped, not created.
     */
    fun moveCars(carMovingInfoList: Iterable<CarMovingInfo>, scale: Float)

    fun setHideable(hideable: Boolean)

    /**
     * While cars are hideable, crossing zoom 8.5 in either direction fades them out or in.
     */
    fun setMapZoom(mapZoom: Float)

    /**
     * Height comes first, then width.
     */
    fun setMapViewSize(mapViewHeight: Int, mapViewWidth: Int)

    fun attachMap(map: MapController)

}
