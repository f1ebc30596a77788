/*
 * Wraps a map container from a subclass-supplied factory in a frame layout that it fills entirely.
 * Callers forward lifecycle events through createMap and destroyMap, and get the loader
 * asynchronously through getMapAsync.
 */
package app.map.lite

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.image2.ImageLoader
import app.image2.ImageContainer as MapImageContainer
import app.map.model.LiteMapViewOptions
import map.camera.MapFactory

abstract class LiteMapView(context: Context, options: LiteMapViewOptions) : FrameLayout(context) {
    private lateinit var mapViewController: MapImageContainer

    init {
        initMapView(context, options)
    }

    abstract val liteMapFactory: MapFactory

    private fun initMapView(context: Context, options: LiteMapViewOptions) {
        mapViewController = liteMapFactory.createMap(context, options)
        addView(mapViewController.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Registers the callback on the inner container, which decides when the loader is delivered.
     */
    fun getMapAsync(callback: (ImageLoader) -> Unit) {
        mapViewController.setLoaderCallback { map -> callback(map) }
    }

    fun createMap() {
        mapViewController.onCreate()
    }

    fun destroyMap() {
        mapViewController.onDestroy()
    }

    /**
     * Mirrors clickability onto the inner view so that it matches the frame.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        mapViewController.getView().isClickable = clickable
    }
}
