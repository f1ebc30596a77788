/*
 * Presenter contract for mainmap.MainMapView: it adds action and camera callbacks, start and stop
 * calls, and commands for the camera, location, markers, route, search, progress and error
 * display.
 */
package app.mainmap.factory

import app.core.mvp.ActionListener
import app.core.mvp.Presenter
import app.map.listeners.CameraListener
import tgf.core.common.map.LatLng

interface MapView2 : Presenter<mapui.MainMapView>, ActionListener, CameraListener {
  fun stop()

  fun centerOnCar()

  fun clearMap()

  fun getCurrentLocation(): LatLng?

  fun hideKeyboard()

  fun hideOrderPanel()

  fun moveCamera(location: LatLng, locationChangedWhileScaling: Boolean)

  fun requestLocationPermission()

  fun showCarMarkers()

  fun showError()

  fun showPickupPoint(location: LatLng)

  fun showProgress()

  fun showRouteLine()

  fun showSearchScreen()

  fun start()
}
