package mainmap

import app.map2.MapCameraPosition
import app.resids.MvpPresenter
import mapview.MainMapView
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

/**
 * The main screen map's presenter, as MainMapFragment calls it: the map's lifecycle, camera and
 * gesture events and the taps on its markers and buttons.
 */
interface MainMapPresenter : MvpPresenter<MainMapView> {
    /** The camera target the map view starts at. */
    fun getInitialLocation(): LatLng

    fun start()

    fun onMapInitialized()

    fun onViewStarted()

    fun onViewStopped()

    fun onMapCameraMoveStarted(cameraPosition: MapCameraPosition, byUser: Boolean)

    fun onMapCameraMove(cameraPosition: MapCameraPosition)

    /** visibleBounds is null while the map is not ready. */
    fun onMapCameraIdle(cameraPosition: MapCameraPosition, visibleBounds: MapLatLngBounds?)

    fun onMapZoomGesture(target: LatLng)

    fun onMapScaled(target: LatLng, locationChangedWhileScaling: Boolean)

    fun onMapGestureStart()

    fun onMapGestureEnd()

    fun onMapTouchReleased()

    fun onPickUpMarkerClick()

    fun onDropOffMarkerClick()

    fun onPickUpAddressBubbleClick()

    fun onFindCarArButtonClick()

    fun onMyLocationButtonClick()
}
