package mapcore

import android.os.Bundle
import android.view.View
import app.map.model.MapLogoParams
import map.view.MapEventListener
import map.view.MapProvider

/**
 * One provider's map view behind map.view.MapContainerView: the view to show, the map controller
 * once it is ready, and the host's lifecycle calls. Made by app.map.factory.MapProviderFactory.
 */
interface MapViewApi {
    fun getMapType(): MapProvider
    fun getView(): View

    /** Calls back at once when the map is ready, else once it becomes ready. */
    fun whenMapReady(callback: (MapController) -> Unit)

    fun setMapTouchable(touchable: Boolean)
    fun setMapZoomCentered(isZoomCentered: Boolean)
    fun setMapMotionEventListener(listener: MapEventListener)
    fun setLogoParams(params: MapLogoParams)

    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onSaveInstanceState(outState: Bundle)
    fun onLowMemory()
}
