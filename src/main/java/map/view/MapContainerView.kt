/*
 * Hosts a map view that a subclass-supplied factory builds, and passes calls through to that
 * factory's controller. The controller is created while the container is constructed, and its view
 * is added as the only child, filling the container. Every other method forwards to that
 * controller, so the host must pass on its own lifecycle callbacks and settings for the map to
 * follow them.
 */
package map.view

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map.factory.MapProviderFactory
import app.map.model.MapLogoParams
import app.map.model.MapViewOptions
import mapcore.MapController
import mapcore.MapViewApi

abstract class MapContainerView constructor(
    context: Context,
    options: MapViewOptions
) : FrameLayout(context) {

    /**
     * Assigned in the init block through initMapView, so it is set before any public method can
     * run.
     */
    private lateinit var mapViewController: MapViewApi

    abstract val mapFactory: MapProviderFactory

    init {
        initMapView(context, options)
    }

    private fun initMapView(context: Context, options: MapViewOptions) {
        // The factory's controller is kept, and its view is added with MATCH_PARENT width and
        // height so the map fills this FrameLayout.
        mapViewController = mapFactory.create(context, options).also {
            addView(it.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * The callback goes to the controller's whenMapReady; the controller decides when it runs with
     * the map controller.
     */
    fun getMapAsync(callback: (MapController) -> Unit) {
        mapViewController.whenMapReady(callback)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        mapViewController.onCreate(savedInstanceState)
    }

    fun onDestroy() {
        mapViewController.onDestroy()
    }

    fun onLowMemory() {
        mapViewController.onLowMemory()
    }

    fun onPause() {
        mapViewController.onPause()
    }

    fun onResume() {
        mapViewController.onResume()
    }

    fun getMapType(): MapProvider = mapViewController.getMapType()

    fun onSaveInstanceState(outState: Bundle) {
        mapViewController.onSaveInstanceState(outState)
    }

    fun onStart() {
        mapViewController.onStart()
    }

    fun onStop() {
        mapViewController.onStop()
    }

    /**
     * The flag goes to both this container and the inner map view, so the child that receives
     * touches uses the same setting.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        mapViewController.getView().isClickable = clickable
    }

    fun setMapLogoParams(params: MapLogoParams) {
        mapViewController.setLogoParams(params)
    }

    fun setMapMotionEventListener(listener: MapEventListener) {
        mapViewController.setMapMotionEventListener(listener)
    }

    fun setMapTouchable(touchable: Boolean) {
        mapViewController.setMapTouchable(touchable)
    }

    fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapViewController.setMapZoomCentered(isZoomCentered)
    }
}
