package app.mainmap.factory

import android.os.Bundle
import app.map2.MapCameraPosition
import app.order.main.OrderScreenPresenter
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

/**
 * The main screen's router as GlobalMainPresenterImp reads it (MainInjector.getTariffCache): showSearchScreen opens
 * the address search for the pick-up point through the main screen's presenter, which opens it from its own state.
 * Nothing calls the map presenter's other members on this object, so they do nothing.
 */
class MainRouterImpl(private val orderScreenPresenter: OrderScreenPresenter) : MapView2 {

    override fun showSearchScreen() = orderScreenPresenter.hideBottomSheet()

    override fun saveState(savedState: Bundle) {}
    override fun detachView(view: mapui.MainMapView) {}
    override fun attachView(view: mapui.MainMapView, savedState: Bundle?) {}
    override fun onPrimaryAction() {}
    override fun onSecondaryAction() {}
    override fun onCameraMove(cameraPosition: MapCameraPosition) {}
    override fun onCameraMoveByUser(cameraPosition: MapCameraPosition, byUser: Boolean) {}
    override fun onCameraIdle(cameraPosition: MapCameraPosition, visibleBounds: MapLatLngBounds) {}
    override fun stop() {}
    override fun centerOnCar() {}
    override fun clearMap() {}
    override fun getCurrentLocation(): LatLng? = null
    override fun hideKeyboard() {}
    override fun hideOrderPanel() {}
    override fun moveCamera(location: LatLng, locationChangedWhileScaling: Boolean) {}
    override fun requestLocationPermission() {}
    override fun showCarMarkers() {}
    override fun showError() {}
    override fun showPickupPoint(location: LatLng) {}
    override fun showProgress() {}
    override fun showRouteLine() {}
    override fun start() {}
}
