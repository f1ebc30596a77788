package app.map.base

import android.os.Bundle
import android.view.View
import app.map2.MapLogoParams
import map.MapMotionEventListener
import map.MapType

/**
 * One provider's map view (Google or 2GIS) behind map.MapView2: the view to show, the map once it
 * is ready, and the host's lifecycle calls. Made by map.camera.MapProvider.createMapView.
 */
interface MapView2 {
    val mapType: MapType
    val view: View

    /** Calls back at once when the map is ready, else once it becomes ready. */
    fun whenMapReady(callback: (MapController) -> Unit)

    fun setMapMotionEventListener(listener: MapMotionEventListener)
    fun setMapLogoParams(params: MapLogoParams)
    fun setMapTouchable(touchable: Boolean)
    fun setMapZoomCentered(isZoomCentered: Boolean)

    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onSaveInstanceState(outState: Bundle)
    fun onLowMemory()
}
